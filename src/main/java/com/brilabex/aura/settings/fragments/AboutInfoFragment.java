/*
 * Shows a list of label and value rows about the build, device and graphics, filled from an
 * AboutEntry that is read from native settings code. The toolbar menu starts a speed camera update
 * when connected, and shows an offline snackbar when not. Taps on any row are counted, and certain
 * counts toast extra build details. The fragment registers as a speed camera listener in
 * onViewCreated and unregisters in onDestroyView; in between, a finished update rebuilds the rows
 * from freshly read info.
 */
package com.brilabex.aura.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.data.TwoListItemData;
import com.brilabex.aura.settings.model.TwoListAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;

public class AboutInfoFragment extends AbstractScreenFragment implements SpeedCamsListener {

    /**
     * Counts taps across all rows together. Taps 3, 5 and 8 toast the hash, branch and date. Tap 9
     * resets the count and shows nothing, so the cycle is nine taps long.
     */
    private int mClickCount = 0;
    /**
     * Kept so that onSpeedCamsUpdateFinished can swap the rows in place. It stays null until
     * onViewCreated runs, which is why that callback checks it.
     */
    private TwoListAdapter mTwoListAdapter;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(ResourceManager.getCoreString(getActivity(), R.string.anui_settings_info_about));

        toolbar.inflateMenu(R.menu.settings_menu_about);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the speed camera item is reported as handled; any other item returns false
                // so the toolbar can pass it on.
                boolean handled = true;
                switch (item.getItemId()) {
                    case R.id.actionSpeedCamerasUpdate:
                        // An update is only started while connected. getView() may return null
                        // here, and showOfflineSnackBar then does nothing.
                        if (ConnectionManager.nativeIsConnected()) {
                            SettingsManager.nativeUpdateSpeedCams();
                        } else {
                            showOfflineSnackBar(getView());
                        }
                        break;
                    default:
                        handled = false;
                }
                return handled;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = view.getContext();
        ListView listView = (ListView) view.findViewById(android.R.id.list);

        // This snapshot is captured by the click listener, so the toasted hash, branch and date
        // come from it even after an update has rebuilt the list.
        final AboutEntry aboutEntry = SettingsManager.nativeGetAboutInfo();

        mTwoListAdapter = new TwoListAdapter(context, createTwoListItemData(context, aboutEntry));
        listView.setAdapter(mTwoListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickCount++;

                String strMsg;
                // For example, the third tap makes strMsg the hash label followed by the hash;
                // taps 1, 2, 4, 6 and 7 fall through to the plain return.
                if (mClickCount == 3) {
                    strMsg = ResourceManager.getCoreString(context, R.string.anui_settings_about_gitHash).concat(aboutEntry.getHash());
                } else if (mClickCount == 5) {
                    strMsg = ResourceManager.getCoreString(context, R.string.anui_settings_about_gitBranch).concat(aboutEntry.getBranchName());
                } else if (mClickCount == 8) {
                    strMsg = ResourceManager.getCoreString(context, R.string.anui_settings_about_gitDate).concat(aboutEntry.getDate());
                } else if (mClickCount > 8) {
                    mClickCount = 0;
                    return;
                } else {
                    return;
                }

                SToast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
            }
        });

        // Paired with the unregister call in onDestroyView, so callbacks only arrive while this
        // view exists.
        NetworkEventsReceiver.registerSpeedCamsListener(this);
    }

    /**
     * Builds the rows in a fixed display order, so row positions shift depending on which optional
     * rows are present. Debug-only rows are added in two places. The TMC vendor row is added only
     * when its core string is non-empty, and the enterprise row only when an expiration date is
     * set.
     */
    private ArrayList<TwoListItemData> createTwoListItemData(Context ctx, AboutEntry aboutEntry) {
        ArrayList<TwoListItemData> result = new ArrayList<>();
        // The value comes from a core string looked up by a placeholder key, not from the
        // AboutEntry.
        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_product),
                ResourceManager.getCoreString("%product%")));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_version),
                aboutEntry.getSwVersion()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_speedcams_version),
                aboutEntry.getSpeedcamsVersion()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_build),
                aboutEntry.getBuildName()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_ram),
                aboutEntry.getFreeRam()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_mapVersion),
                aboutEntry.getMapVersion()));

		result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.settings_about_deviceCode),
                aboutEntry.getDeviceID()));

        // Read once so that both debug blocks agree within one build of the list.
        boolean isDebugEnabled = SettingsManager.nativeIsDebugEnabled();
        if (isDebugEnabled) {
            result.add(new TwoListItemData("Model name", aboutEntry.getModelName()));

            result.add(new TwoListItemData("Compatibility", aboutEntry.getCompatibility()));
        }

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_glVendor),
                aboutEntry.getGLVendor()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_glRenderer),
                aboutEntry.getGLRenderer()));

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_glVersion),
                aboutEntry.getGLVersion()));

        if (isDebugEnabled) {
            result.add(new TwoListItemData("Pixel format", aboutEntry.getPixelFormat()));

            result.add(new TwoListItemData("Depth format", aboutEntry.getDepthFormat()));

            result.add(new TwoListItemData("Samples", aboutEntry.getSamples()));
        }

        // If this lookup returns an empty string, the row is left out entirely rather than shown
        // blank.
        String strTmcVendor = ResourceManager.getCoreString("%tmcVendor%");
        if (strTmcVendor.length() != 0) {
            result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_tmcVendor),
                    strTmcVendor));
        }

        result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_resolution),
                aboutEntry.getResolution()));

        // TextUtils.isEmpty treats both null and "" as absent, so either one drops the row.
        if (!TextUtils.isEmpty(aboutEntry.getExpirationDate())) {
            result.add(new TwoListItemData(ResourceManager.getCoreString(ctx, R.string.anui_settings_about_enterprise),
                    aboutEntry.getExpirationDate()));
        }

        return result;
    }

    /**
     * Does nothing when v is null, for example when the menu fires after the view has gone.
     * Otherwise it recolours the default snackbar text and background before showing it.
     */
    private void showOfflineSnackBar(View v) {
        if (v != null) {
            Context context = v.getContext();
            Snackbar mOfflineSBar = Snackbar.make(v, ResourceManager.getCoreString(context, R.string.anui_frw_error_offline), Snackbar.LENGTH_LONG);
            View mSnackbarView = mOfflineSBar.getView();
            // The text view is looked up by the support library's own snackbar_text id inside the
            // snackbar's layout.
            TextView mOfflineSBarText = (TextView) mSnackbarView.findViewById(R.id.snackbar_text);
            mOfflineSBarText.setTextColor(UiUtils.getColor(context, R.color.slate_gray));
            mSnackbarView.setBackgroundColor(UiUtils.getColor(context, R.color.zircon));
            mOfflineSBar.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkEventsReceiver.unregisterSpeedCamsListener(this);
    }

    /**
     * This event and onSpeedCamsUpToDate need no reaction here; only a finished update changes the
     * shown data.
     */
    @Override
    public void onSpeedCamsUpdateStarted() {

    }

    @Override
    public void onSpeedCamsUpToDate() {

    }

    @Override
    public void onSpeedCamsUpdateFinished() {
        // ctx is null once the fragment is detached, and the adapter is null before onViewCreated.
        // Either case skips the refresh. clear followed by addAll replaces every row with a fresh
        // native read.
        Context ctx = getContext();
        if (ctx != null && mTwoListAdapter != null) {
            mTwoListAdapter.clear();
            mTwoListAdapter.addAll(createTwoListItemData(ctx, SettingsManager.nativeGetAboutInfo()));
            mTwoListAdapter.notifyDataSetChanged();
        }
    }
}
