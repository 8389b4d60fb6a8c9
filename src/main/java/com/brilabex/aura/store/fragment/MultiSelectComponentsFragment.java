package com.brilabex.aura.store.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.MultiSelectComponentsResultCallback;
import com.brilabex.aura.helper.interfaces.ComponentsListenerAdapter;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose several maps of one store list ("map_list_id") at once. Installed maps start checked.
 * Any item of the toolbar menu ("menu") confirms: the maps to install (checked, plus mandatory
 * ones) and to uninstall (unchecked installed ones; none when "from_frw_start") go to the
 * MultiSelectComponentsResultCallback with their total size. A folder opens the same screen for
 * its list.
 */
public class MultiSelectComponentsFragment extends AbstractScreenFragment {

    private final List<StoreEntry> mEntries = new ArrayList<>();
    private final ComponentsListenerAdapter mComponentsListener = new ComponentsListenerAdapter() {
        @Override
        public void onListLoaded(ArrayList<StoreEntry> list, Boolean noLicenseForCurrentLicense) {
            showList(list);
        }

        @Override
        public void onConnectionChanged(Boolean connected) {
            if (Boolean.TRUE.equals(connected) && mEntries.isEmpty()) {
                loadList();
            }
        }
    };

    private String mTitle;
    private int mMenuRes;
    private String mListId;
    private boolean mFromFrwStart;

    private ListView mListView;
    private EntriesAdapter mAdapter;
    private SmartProgressBar mSmartProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mTitle = args.getString("title");
        mMenuRes = args.getInt("menu", R.menu.first_run_menu);
        mListId = args.getString("map_list_id");
        mFromFrwStart = args.getBoolean("from_frw_start", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mComponentsListener.register();
        return inflater.inflate(R.layout.fragment_multi_select_components, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(mTitle);
        toolbar.inflateMenu(mMenuRes);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                confirm();
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.componentsList);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new EntriesAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final StoreEntry entry = mEntries.get(position);
                if (entry.getType() == StoreEntry.EViewType.TYPE_FOLDER) {
                    mListView.setItemChecked(position, false);
                    openFolder(entry);
                } else if (entry instanceof ComponentEntry && ((ComponentEntry) entry).isMandatory()) {
                    mListView.setItemChecked(position, true);
                }
            }
        });

        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setActionCallback(new SmartProgressBar.OnActionCallback() {
            @Override
            public void onAction() {
                loadList();
            }
        });

        loadList();
    }

    @Override
    public void onDestroyView() {
        mComponentsListener.unregister();
        super.onDestroyView();
    }

    private void loadList() {
        mSmartProgressBar.startWithFadeIn();
        final boolean requested = mListId == null ? ComponentManager.nativeInvokeManageMaps() : ComponentManager.nativeRequestList(mListId);
        if (!requested) {
            mSmartProgressBar.stopAndShowError();
        }
    }

    private void showList(List<StoreEntry> list) {
        if (getView() == null) {
            return;
        }
        mEntries.clear();
        if (list != null) {
            mEntries.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mEntries.size(); i++) {
            final StoreEntry entry = mEntries.get(i);
            if (entry instanceof ComponentEntry) {
                final ComponentEntry component = (ComponentEntry) entry;
                mListView.setItemChecked(i, component.isInstalled() || component.isDownloading() || component.isMandatory());
            }
        }
        if (mEntries.isEmpty()) {
            mSmartProgressBar.showEmpty();
        } else {
            mSmartProgressBar.stopAndCrossfadeWith(mListView);
        }
    }

    private void openFolder(StoreEntry folder) {
        final Bundle bundle = new Bundle(getArguments());
        bundle.putString("title", folder.getTitle());
        bundle.putString("map_list_id", folder.getId());
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(MultiSelectComponentsFragment.class)
                .withTag(folder.getTitle())
                .setData(bundle)
                .addToBackStack(true)
                .setCallback(retrieveCallback(MultiSelectComponentsResultCallback.class))
                .replace();
    }

    private void confirm() {
        final List<Object[]> install = new ArrayList<>();
        final List<Object[]> uninstall = new ArrayList<>();
        long totalSize = 0;
        for (int i = 0; i < mEntries.size(); i++) {
            if (!(mEntries.get(i) instanceof ComponentEntry)) {
                continue;
            }
            final ComponentEntry component = (ComponentEntry) mEntries.get(i);
            final boolean checked = mListView.isItemChecked(i) || component.isMandatory();
            final boolean present = component.isInstalled() || component.isDownloading();
            final Object[] row = {component.getId(), component.getIndex(), component.getTitle()};
            if (checked && !present) {
                install.add(row);
                totalSize += component.getComponentSize();
            } else if (!checked && component.isInstalled() && !mFromFrwStart) {
                uninstall.add(row);
            }
        }

        final MultiSelectComponentsResultCallback callback = retrieveCallback(MultiSelectComponentsResultCallback.class, true);
        performHomeAction();
        if (callback != null) {
            callback.setComponentsSelected(install.toArray(new Object[install.size()][]), uninstall.toArray(new Object[uninstall.size()][]));
            callback.setTotalComponentsSize(totalSize);
            callback.onComponentsFragmentResult(true);
        }
    }

    private class EntriesAdapter extends ArrayAdapter<StoreEntry> {
        EntriesAdapter(android.content.Context context) {
            super(context, 0, mEntries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multi_select_row, parent, false));
            final StoreEntry entry = getItem(position);
            if (entry instanceof ComponentEntry) {
                row.setText(entry.getTitle() + " (" + TrackerUtils.getSizeInMbString(((ComponentEntry) entry).getComponentSize()) + ")");
                row.setCheckMarkDrawable(R.drawable.multi_select_check);
            } else {
                row.setText(entry.getTitle());
                row.setCheckMarkDrawable(null);
            }
            return row;
        }
    }
}
