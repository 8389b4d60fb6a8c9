/*
 * Shows one level of the online map store in a RecyclerView and lets the user open folders,
 * download components, cancel downloads or delete installed maps. onViewCreated asks
 * ComponentManager for the list, retrying on failure. The answer arrives through onListLoaded, and
 * processMaps rebuilds mMapList and mMandatoryItemsList on a background task. Component clicks
 * check free space against the space already reserved by running downloads and check the network
 * type before starting an install, whose progress then arrives through the ComponentsListener
 * callbacks. Click handling, install callbacks and the list rebuild all share the cached entry and
 * position pair and mSizeInMbDownloadingItems.
 */
package com.brilabex.aura.managemaps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ErrorInfinarioProvider;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.SToastError;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.managemaps.adapter.OnlineMapsAdapter;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one level of the online map store. A null "map_list_id" argument means the root list,
 * and any other id means a sub-list. It listens for component events from onCreateView until
 * onDestroyView, except while a folder opened from it is shown.
 */
public class OnlineManageMapsFragment extends AbstractManageMapsFragment implements ComponentsListener, OnlineMapsAdapter.OnItemClickListener {

    /**
     * Shown while the list loads. Its action callback starts a reload unless one is already
     * running, and processMaps crossfades it away to the recycler once the rows are in.
     */
    private SmartProgressBar mSmartProgressBar;

    /**
     * Set by loadList(boolean) and cleared by onListLoaded, by the fifth failed attempt, or by a
     * lost connection, so the progress bar's retry action cannot stack a second request on a
     * running one.
     */
    private boolean mLoading = false;

    private RecyclerView mRecyclerView;
    private OnlineMapsAdapter mAdapter;

    /**
     * The same object is handed to OnlineMapsAdapter in onViewCreated, so changes here show in the
     * list only after a notify call. It holds folders and non-mandatory components in list order.
     */
    private List<StoreEntry> mMapList;
    /**
     * Mandatory components are kept out of the visible rows. downloadMandatoryComponent starts
     * them before any other download.
     */
    private List<ComponentEntry> mMandatoryItemsList;

    private String mToolbarTitle;
    /**
     * Null selects the root list in loadList(String); any other value is sent to
     * nativeRequestList.
     */
    private String mListId;

    /**
     * Caches the entry and row the latest component event was about, so repeated progress events
     * for one id skip the adapter lookup. A position of -1 means nothing is cached. Set by proceed
     * and checkReselectEntryIfNecessary, and reset in processMaps.
     */
    private ComponentEntry mEntryBeingDownloaded = null;
    private int mEntryBeingDownloadedPosition = -1;

    /**
     * Megabytes reserved by downloads in progress, subtracted from the inherited mFreeSpace.
     * Example: 500 MB free and 120 reserved, so a 400 MB map needs 520 and is refused with a
     * shortfall of 20.
     */
    private int mSizeInMbDownloadingItems = 0;

    private View mEmptySpaceLayout;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(mToolbarTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            mToolbarTitle = bundle.getString("title");
        }

        // Created once per instance; the adapter keeps a reference to mMapList, so the list must
        // be cleared and refilled, never replaced.
        mMapList = new ArrayList<>();
        mMandatoryItemsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView. onFolderClick drops the registration
        // while a child folder is open.
        ComponentEventsReceiver.registerEventsListener(this);

        return inflater.inflate(R.layout.fragment_manage_maps_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mapsRecycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_dark)));

        mEmptySpaceLayout = view.findViewById(R.id.mapsEmptySpaceLayout);
        mEmptySpaceText = (STextView) mEmptySpaceLayout.findViewById(R.id.mapsEmptySpaceText);
        // mEmptySpaceText and mProgressAnimation are inherited fields. The animation is later
        // driven by setSecondaryProgressBar and onInstallFinished.
        mProgressAnimation = new AbstractManageMapsFragment.ProgressBarAnimation((ProgressBar) mEmptySpaceLayout.findViewById(R.id.mapsEmptySpaceProgressBar));

        mAdapter = new OnlineMapsAdapter(context, mMapList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setActionCallback(new SmartProgressBar.OnActionCallback() {
            @Override
            public void onAction() {
                if (!mLoading) {
                    loadList(true);
                }
            }
        });

        // A missing key yields null, which selects the root list.
        mListId = getArguments().getString("map_list_id", null);

        // The first load fades the progress bar in; reloads from the action callback or a
        // reconnect crossfade instead.
        loadList(false);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mMapList in adapter order. Types other than folder and component
        // are ignored.
        final StoreEntry item = mMapList.get(position);
        if (null != item) {
            switch (item.getType()) {
                case TYPE_FOLDER:
                    onFolderClick(item);
                    break;
                case TYPE_COMPONENT:
                    onComponentClick(item, position);
                    break;
            }
        }
    }

    /**
     * Opens a new instance of this class for the folder, passing its title and id as arguments,
     * and adds it to the back stack over this one in R.id.layer_dashboard.
     */
    private void onFolderClick(StoreEntry item) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", item.getTitle());
        bundle.putString("map_list_id", item.getId());

        // Events should now go to the child fragment. This instance gets them again when Back
        // closes the folder: the folder is added over it, so onCreateView does not run again.
        ComponentEventsReceiver.unregisterEventsListener(this);
        final FragmentManager manager = getFragmentManager();
        // Back stack size before the folder is added. Example: 2 before, 3 after the add; when
        // Back brings the count back to 2, the listener removes itself and registers this fragment
        // again.
        final int backStackSize = manager.getBackStackEntryCount();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (manager.getBackStackEntryCount() <= backStackSize) {
                    manager.removeOnBackStackChangedListener(this);
                    // Registers only while this view still exists, so the registration stays
                    // paired with the unregister in onDestroyView.
                    if (getView() != null) {
                        ComponentEventsReceiver.registerEventsListener(OnlineManageMapsFragment.this);
                    }
                }
            }
        });

        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(getClass())
                .withTag(item.getTitle())
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(retrieveCallback(FragmentResultCallback.class, false))
                .add();
    }

    /**
     * Installed or updatable entries ask for confirmation before deletion, a running download is
     * cancelled at once, and any other component goes down the download path.
     */
    private void onComponentClick(StoreEntry item, final int position) {
        if (item instanceof ComponentEntry) {
            final ComponentEntry entry = ((ComponentEntry) item);

            if (entry.isInstalled() || entry.isDownloading() || entry.isUpdateAvailable()) {
                if (entry.isInstalled() || entry.isUpdateAvailable()) {
                    new CustomDialogFragment.Builder(getActivity())
                            .title(R.string.anui_delete_map_title)
                            .formattedBody(ResourceManager.getCoreString(getActivity(), R.string.anui_map_message), entry.getTitle())
                            .negativeButton(R.string.anui_button_cancel, null)
                            .positiveButton(R.string.anui_button_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uninstall(entry, position);
                                }
                            }).build().showAllowingStateLoss("map_delete_confirmation");
                } else if (entry.isDownloading()) {
                    uninstall(entry, position);
                }
            } else {
                // Before a component is downloaded, the mandatory components must be in progress.
                // If one of them doesn't fit, the click is dropped.
                if (!downloadMandatoryComponent()) {
                    return;
                }
                // The new entry must fit together with everything already reserved, not just on
                // its own.
                final long spaceNeeded = mSizeInMbDownloadingItems + entry.getComponentSizeInMb();
                if (mFreeSpace >= spaceNeeded) {
                    final ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean metered = false;

                    // isActiveNetworkMetered exists only from Jelly Bean on; on older versions
                    // only a mobile network type triggers the warning.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && cm.isActiveNetworkMetered()) {
                        metered = true;
                    }

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (null != activeNetwork && activeNetwork.isConnected()) {
                        // warn before downloading over a metered or mobile connection
                        if (metered || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            new CustomDialogFragment.Builder(getActivity())
                                    .title(R.string.anui_frw_download)
                                    .body(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_download_message).replace("%size%", TrackerUtils.getSizeInMbString(entry.getComponentSize())))
                                    .negativeButton(R.string.anui_button_cancel, null)
                                    .positiveButton(R.string.anui_button_download, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            proceed(entry, position);
                                        }
                                    })
                                    .build()
                                    .showAllowingStateLoss("wifi_warning");
                        } else {
                            proceed(entry, position);
                        }
                    } else {
                        // No connected network: a snackbar offers a retry that runs this whole
                        // click handler again.
                        showOffline(entry, position);
                    }
                } else {
                    showNotEnoughSpace(spaceNeeded - mFreeSpace);
                }
            }
        }
    }

    /**
     * Registers a download notification, caches the entry and row, and reserves its size before
     * the install starts. This lets onInstallStartFailed give the reservation back.
     */
    private void proceed(ComponentEntry entry, int position) {
        final ArrayList<ComponentEntry> entriesToInstall = new ArrayList<>();
        entriesToInstall.add(entry);

        ((NaviNativeActivity) getActivity()).registerDownloadProgressNotification(entriesToInstall, true, "Map download", entry.getComponentSize());

        mEntryBeingDownloaded = entry;
        mEntryBeingDownloadedPosition = position;
        mSizeInMbDownloadingItems += entry.getComponentSizeInMb();
        setSecondaryProgressBar();

        startInstall(entry, position);
    }

    /**
     * Mandatory components that are already downloading are skipped. Each other one is checked on
     * its own size against mFreeSpace and started with position -1, so it changes no row and
     * reserves nothing. It returns false at the first one that does not fit, after starting those
     * before it.
     */
    private boolean downloadMandatoryComponent() {
        if (!mMandatoryItemsList.isEmpty()) {
            for (final ComponentEntry mandatoryEntry : mMandatoryItemsList) {
                if (!mandatoryEntry.isDownloading()) {
                    final long spaceNeeded = mandatoryEntry.getComponentSizeInMb();
                    if (mFreeSpace >= spaceNeeded) {
                        startInstall(mandatoryEntry, -1);
                    } else {
                        showNotEnoughSpace(spaceNeeded - mFreeSpace);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Tries entry.install at once. If that returns false, it tries once more after 3000 ms on a
     * Handler bound to the calling thread's looper, using the same context.
     */
    private void startInstall(final ComponentEntry entry, final int position) {
        final Context context = getContext();

        if (entry.install(context)) {
            onInstallStartSuccess(entry, position);
        } else {
            // retry once after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (entry.install(context)) {
                        onInstallStartSuccess(entry, position);
                    } else {
                        onInstallStartFailed(context, entry, position);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Position -1 marks a mandatory component that has no row to refresh.
     */
    private void onInstallStartSuccess(ComponentEntry entry, int position) {
        entry.startDownloading();

        if (position > -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    private void onInstallStartFailed(Context context, ComponentEntry entry, int position) {
        SToastError.makeText(context, R.string.anui_error_download, Toast.LENGTH_LONG).show();
        entry.setInstalled(ComponentEntry.InstallStatus.IsNotInstalled);

        // Only calls from proceed carry a row position, and only those reserved space, so only
        // they release it.
        if (position > -1) {
            mSizeInMbDownloadingItems -= entry.getComponentSizeInMb();
            setSecondaryProgressBar();
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Nothing changes unless the native uninstall reports success. The reservation is released
     * only for an entry that was downloading, so deleting an installed map leaves it untouched.
     */
    private void uninstall(ComponentEntry item, int position) {
        if (ComponentManager.nativeUninstall(item.getId(), item.getIndex())) {
            if (item.isDownloading()) {
                mSizeInMbDownloadingItems -= item.getComponentSizeInMb();
            }

            item.stopDownloading();
            item.setInstalled(ComponentEntry.InstallStatus.IsUninstalling);
            mAdapter.notifyItemChanged(position);

            setSecondaryProgressBar();
        }
    }

    private void setSecondaryProgressBar() {
        // The bar shows free space net of the megabytes reserved by running downloads.
        mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace - mSizeInMbDownloadingItems), 2);
    }

    private boolean loadList(String listId) {
        // The branch follows the parameter while nativeRequestList gets the field; the only caller
        // passes mListId, so the two match.
        return listId == null ? ComponentManager.nativeInvokeManageMaps() : ComponentManager.nativeRequestList(mListId);
    }

    /**
     * The loader makes up to five attempts: the first through post, then four more at 1200 ms
     * intervals. After the fifth failure it clears mLoading and shows the error. On success
     * mLoading stays true until onListLoaded.
     */
    private void loadList(final boolean reload) {
        mLoading = true;

        final Runnable loader = new Runnable() {
            // The counter lives in each Runnable, so every loadList call starts counting from
            // zero.
            int counter = 0;

            @Override
            public void run() {
                final boolean success = loadList(mListId);
                if (!success) {
                    if (++counter < 5) {
                        mSmartProgressBar.postDelayed(this, 1200);
                    } else {
                        mLoading = false;

                        mSmartProgressBar.stopAndShowError();
                    }
                }
            }
        };

        if (reload) {
            mSmartProgressBar.startWithCrossfade();
        } else {
            mSmartProgressBar.startWithFadeIn();
        }
        mSmartProgressBar.post(loader);
    }

    /**
     * A fresh task is built on each call because an AsyncTask instance can be executed only once.
     */
    private AsyncTask processMaps() {
        return new AsyncTask<StoreEntry, StoreEntry, Void>() {
            private boolean mHasComponentEntry;

            @Override
            protected void onPreExecute() {
                // The lists and the cached entry are cleared and the reserved size is reset before
                // the rebuild. Sizes of entries that are still downloading are then added back in
                // doInBackground.
                mMapList.clear();
                mMandatoryItemsList.clear();
                mEntryBeingDownloaded = null;
                mEntryBeingDownloadedPosition = -1;
                mAdapter.notifyDataSetChanged();

                mHasComponentEntry = false;
                mSizeInMbDownloadingItems = 0;
            }

            @Override
            protected Void doInBackground(StoreEntry... storeEntries) {
                // Folders and non-mandatory components are published to the UI thread in order.
                // Mandatory ones go only to mMandatoryItemsList, and other types are dropped. Any
                // downloading component, mandatory or not, adds its size back to the reservation.
                for (StoreEntry entry : storeEntries) {
                    if (entry.getType() == StoreEntry.EViewType.TYPE_FOLDER) {
                        publishProgress(entry);
                    } else if (entry.getType() == StoreEntry.EViewType.TYPE_COMPONENT) {
                        mHasComponentEntry = true;

                        final ComponentEntry component = (ComponentEntry) entry;

                        if (!component.isMandatory()) {
                            publishProgress(entry);
                        } else {
                            mMandatoryItemsList.add(component);
                        }

                        if (component.isDownloading()) {
                            mSizeInMbDownloadingItems += component.getComponentSizeInMb();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(StoreEntry... values) {
                // Entries are published one at a time, so a call carries exactly one value.
                if (values.length == 1) {
                    mMapList.add(values[0]);
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                // The free space area appears only once the list has a component, and the free
                // space info is refreshed only the first time it turns visible.
                if (mHasComponentEntry && mEmptySpaceLayout.getVisibility() == View.GONE) {
                    mEmptySpaceLayout.setVisibility(View.VISIBLE);
                    updateFreeSpaceInfo();
                }

                mAdapter.notifyDataSetChanged();
                mSmartProgressBar.stopAndCrossfadeWith(mRecyclerView);
            }
        };
    }

    @Override
    public void onDestroyView() {
        ComponentEventsReceiver.unregisterEventsListener(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reports the finish to the callback this fragment was opened with, if one is set.
        final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        if (callback != null) {
            callback.onFragmentFinished(true);
        }
    }

    /**
     * Returns true when the cached entry already has this id. Otherwise it looks the id up in the
     * adapter and caches the result, returning false when the id is not in this list, so events
     * for other lists are ignored. Example: cached "A" at 3, event for "B" found at 5, cache
     * becomes "B" at 5.
     */
    private boolean checkReselectEntryIfNecessary(String id) {
        if ((null == mEntryBeingDownloaded || -1 == mEntryBeingDownloadedPosition || !mEntryBeingDownloaded.getId().equals(id))) {
            final Pair<ComponentEntry, Integer> modifiedEntryPair = mAdapter.findEntry(id);

            if (modifiedEntryPair != null) {
                mEntryBeingDownloaded = modifiedEntryPair.first;
                mEntryBeingDownloadedPosition = modifiedEntryPair.second;

                return null != mEntryBeingDownloaded;
            }

            return false;
        }

        return true;
    }

    @Override
    public void onInstallFinished(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setFinished();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);

            // The finished download's reservation is released before both bar levels are
            // recomputed from the refreshed free space.
            mSizeInMbDownloadingItems -= mEntryBeingDownloaded.getComponentSizeInMb();

            updateFreeSpaceValue();
            mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace), 1);
            setSecondaryProgressBar();
        }
    }

    @Override
    public void onUninstallFinished(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setUninstalled();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);
        }
    }

    @Override
    public void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setProgress(progress);
            // A non-null payload lets RecyclerView do a partial rebind of the row instead of a
            // full one.
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition, new Object());
        }
    }

    @Override
    public void onInstallWaiting(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.startDownloading();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);
        }
    }

    @Override
    public void onMapAdded(OfflineMapEntry mapAdded) {
    }

    @Override
    public void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired) {
        mLoading = false;

        // The entries are turned into an array to fit the task's varargs parameter.
        AsyncTaskHelper.execute(processMaps(), entries.toArray(new StoreEntry[entries.size()]));
    }

    @Override
    public void onStoreMessage(String message) {
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // On a lost connection the error is shown only when no row is listed. On reconnect the
        // list is requested again.
        if (!connected) {
            if (mAdapter.getItemCount() <= 0) {
                mSmartProgressBar.stopAndShowError();
            }
            mLoading = false;
        } else {
            loadList(true);
        }
    }

    private void showNotEnoughSpace(long spaceNeeded) {
        final View view = getView();
        if (null != view) {
            String errorMessage = ResourceManager.getCoreString(getActivity(), R.string.anui_error_notEnoughSpace);
            // The shortfall in megabytes fills the message's size placeholder.
            errorMessage = errorMessage.replace("%size%", String.valueOf(spaceNeeded));

            final Snackbar mNotEnoughSpaceSBar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG);

            // Every time the snackbar is shown, an analytics event records the not-enough-space
            // error text.
            InfinarioAnalyticsLogger.getInstance(getContext()).track("Error shown", new ErrorInfinarioProvider() {
                @Override
                protected String getErrorText() {
                    return OnlineManageMapsFragment.this.getString(R.string.anui_error_notEnoughSpace);
                }
            });

            setSnackBarWhiteTheme(mNotEnoughSpaceSBar);

            mNotEnoughSpaceSBar.show();
        }
    }

    private void showOffline(final StoreEntry item, final int position) {
        final View view = getView();
        if (null != view) {
            final Snackbar mOfflineSBar = Snackbar.make(view, ResourceManager.getCoreString(view.getContext(), R.string.anui_frw_error_offline), Snackbar.LENGTH_LONG)
                    .setAction(ResourceManager.getCoreString(view.getContext(), R.string.anui_button_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onComponentClick(item, position);
                        }
                    });

            setSnackBarWhiteTheme(mOfflineSBar);

            mOfflineSBar.show();
        }
    }

    /**
     * Recolors the snackbar's text, action and background with app colors. It relies on the
     * R.id.snackbar_text view being present.
     */
    private void setSnackBarWhiteTheme(Snackbar snackbar) {
        final View sBarView = snackbar.getView();
        final Context context = sBarView.getContext();
        final TextView tv = (TextView) sBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(UiUtils.getColor(context, R.color.slate_gray));
        snackbar.setActionTextColor(UiUtils.getColor(context, R.color.azure_radiance));
        sBarView.setBackgroundColor(UiUtils.getColor(context, R.color.zircon));
    }
}
