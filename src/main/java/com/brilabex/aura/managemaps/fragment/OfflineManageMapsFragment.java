package com.brilabex.aura.managemaps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.managemaps.adapter.OfflineMapsAdapter;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The maps on this device. The list is gathered from the store: its top list, then every folder
 * in turn, keeping the installed components; maps installed later come as onMapAdded. A tap
 * deletes a map after confirmation (or cancels its download); the toolbar opens the store.
 */
public class OfflineManageMapsFragment extends AbstractManageMapsFragment implements ComponentsListener, OfflineMapsAdapter.OnItemClickListener {

    private final List<OfflineMapEntry> mOfflineMaps = new ArrayList<>();
    private final ArrayDeque<String> mPendingLists = new ArrayDeque<>();
    private final Set<String> mRequestedLists = new HashSet<>();

    private RecyclerView mRecyclerView;
    private OfflineMapsAdapter mAdapter;
    private SmartProgressBar mSmartProgressBar;
    private boolean mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentEventsReceiver.registerEventsListener(this);
        return inflater.inflate(R.layout.fragment_manage_maps_new, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(R.string.anui_settings_map_manage);
        toolbar.inflateMenu(R.menu.manage_maps_offline_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_add_maps) {
                    openStore();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mapsRecycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_dark)));
        mAdapter = new OfflineMapsAdapter(mOfflineMaps, context);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        final View emptySpaceLayout = view.findViewById(R.id.mapsEmptySpaceLayout);
        emptySpaceLayout.setVisibility(View.VISIBLE);
        mEmptySpaceText = (STextView) emptySpaceLayout.findViewById(R.id.mapsEmptySpaceText);
        mProgressAnimation = new ProgressBarAnimation((ProgressBar) emptySpaceLayout.findViewById(R.id.mapsEmptySpaceProgressBar));
        updateFreeSpaceInfo();

        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setActionCallback(new SmartProgressBar.OnActionCallback() {
            @Override
            public void onAction() {
                if (!mLoading) {
                    loadInstalledMaps();
                }
            }
        });

        loadInstalledMaps();
    }

    @Override
    public void onDestroyView() {
        ComponentEventsReceiver.unregisterEventsListener(this);
        mLoading = false;
        super.onDestroyView();
    }

    private void openStore() {
        final Bundle bundle = new Bundle();
        bundle.putString("title", ResourceManager.getCoreString(getContext(), R.string.anui_dashboard_marketplace));
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(OnlineManageMapsFragment.class)
                .withTag("fragment_manage_maps")
                .addToBackStack(true)
                .setData(bundle)
                .add();
    }

    private void loadInstalledMaps() {
        mOfflineMaps.clear();
        mAdapter.notifyDataSetChanged();
        mPendingLists.clear();
        mRequestedLists.clear();
        mLoading = true;
        mSmartProgressBar.startWithFadeIn();
        if (!ComponentManager.nativeInvokeManageMaps()) {
            mLoading = false;
            mSmartProgressBar.stopAndShowError();
        }
    }

    private void requestNextList() {
        while (!mPendingLists.isEmpty()) {
            final String listId = mPendingLists.poll();
            if (mRequestedLists.add(listId) && ComponentManager.nativeRequestList(listId)) {
                return;
            }
        }
        mLoading = false;
        Collections.sort(mOfflineMaps, OfflineMapEntry.OfflineMapEntryNameComparator);
        mAdapter.notifyDataSetChanged();
        mSmartProgressBar.stopAndCrossfadeWith(mRecyclerView);
    }

    private int indexOf(String id) {
        for (int i = 0; i < mOfflineMaps.size(); i++) {
            if (id != null && id.equals(mOfflineMaps.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense) {
        if (!mLoading || getView() == null) {
            return;
        }
        if (list != null) {
            for (StoreEntry entry : list) {
                if (entry.getType() == StoreEntry.EViewType.TYPE_FOLDER) {
                    mPendingLists.add(entry.getId());
                } else if (entry instanceof ComponentEntry) {
                    final ComponentEntry component = (ComponentEntry) entry;
                    if ((component.isInstalled() || component.isUpdateAvailable()) && indexOf(component.getId()) < 0) {
                        mOfflineMaps.add(new OfflineMapEntry(component.getRegion(), component.getTitle(), component.getComponentSize(),
                                true, component.getIconUrl(), component.getId(), component.getIndex()));
                    }
                }
            }
        }
        requestNextList();
    }

    @Override
    public void onItemClick(ModernViewSwitcher switcher, int position) {
        if (position < 0 || position >= mOfflineMaps.size()) {
            return;
        }
        final OfflineMapEntry entry = mOfflineMaps.get(position);
        if (entry.isBeingModified()) {
            uninstall(entry);
        } else if (!entry.isBeingUpdated()) {
            new CustomDialogFragment.Builder(getActivity())
                    .title(R.string.anui_delete_map_title)
                    .formattedBody(ResourceManager.getCoreString(getActivity(), R.string.anui_map_message), entry.getName())
                    .negativeButton(R.string.anui_button_cancel, null)
                    .positiveButton(R.string.anui_button_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uninstall(entry);
                        }
                    }).build().showAllowingStateLoss("map_delete_confirmation");
        }
    }

    private void uninstall(OfflineMapEntry entry) {
        if (ComponentManager.nativeUninstall(entry.getId(), entry.getIndex())) {
            entry.setBeingModified(true);
            entry.setProgress((short) 0);
            final int index = indexOf(entry.getId());
            if (index >= 0) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onUninstallFinished(String id) {
        final int index = indexOf(id);
        if (index >= 0) {
            mOfflineMaps.remove(index);
            mAdapter.notifyDataSetChanged();
            updateFreeSpaceInfo();
        }
    }

    @Override
    public void onInstallFinished(String id) {
        final int index = indexOf(id);
        if (index >= 0) {
            final OfflineMapEntry entry = mOfflineMaps.get(index);
            entry.setBeingModified(false);
            entry.resetBeingUpdated();
            mAdapter.notifyItemChanged(index);
            updateFreeSpaceInfo();
        }
    }

    @Override
    public void onDownloadProgressUpdated(String id, Short progress, Long received, Long totalSize) {
        final int index = indexOf(id);
        if (index >= 0) {
            mOfflineMaps.get(index).setProgress(progress);
            mAdapter.notifyItemChanged(index, new Object());
        }
    }

    @Override
    public void onInstallWaiting(String id) {
    }

    @Override
    public void onMapAdded(OfflineMapEntry map) {
        if (map != null && indexOf(map.getId()) < 0 && !mLoading) {
            mOfflineMaps.add(map);
            Collections.sort(mOfflineMaps, OfflineMapEntry.OfflineMapEntryNameComparator);
            mAdapter.notifyDataSetChanged();
            updateFreeSpaceInfo();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        if (Boolean.TRUE.equals(connected) && !mLoading && mOfflineMaps.isEmpty()) {
            loadInstalledMaps();
        }
    }

    @Override
    public void onStoreMessage(String message) {
    }
}
