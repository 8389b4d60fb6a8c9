/*
 * Reacts to an auto-start intent by deciding whether to offer a commute route, and logs the
 * launch. handleAutoStart first asks the route manager, asynchronously, whether a valid route
 * already exists. Only when none exists does it read a saved-location type from the intent. For
 * home on a workday morning, or for work after working hours, it shows
 * SmartBluetoothDriveDialogFragment, whose positive action builds a two-waypoint car route between
 * the stored home and work places, computes it and opens navigation. It then clears the saved
 * device set if the trial has expired, and logs a "Bluetooth connected" event with the resulting
 * status.
 */
package com.brilabex.aura.drive.smart_bluetooth;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.JourneyInfinarioProvider;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.Router;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchLocationData;
import com.brilabex.aura.utils.StartDestInfoImpl;
import com.brilabex.aura.utils.TimeUtils;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

public class SmartBluetoothUtils {

    /**
     * All the work runs inside this callback, so the dialog, the license check and the log happen
     * only after the route query answers.
     */
    public static void handleAutoStart(final FragmentActivity activity, final Intent intent) {
        RouteManager.nativeExistValidRouteAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean hasValidRoute) {
                // Stays "app launched" when a route already exists or the extra is absent; a
                // switch branch replaces it only when a dialog is about to be shown.
                String launchStatus = "app launched";
                if (!hasValidRoute) {
                    // Null when the intent lacks the extra; then no dialog appears, but the trial
                    // check and logging still run.
                    MemoItem.EMemoType locationType = intent.getParcelableExtra("bt_auto_connect_location");
                    if (locationType != null) {
                        Calendar calendar = Calendar.getInstance();
                        int picture, title;
                        // Final because the positive-button listener below captures both
                        // selections.
                        final MapSelection to, from;

                        switch (locationType) {
                            case memoHome:
                                // For example, a connection at home on a workday morning offers
                                // home to work; at any other time the method returns.
                                if (TimeUtils.isWorkDayMorning(activity, calendar)) {
                                    picture = R.drawable.img_smart_bluetooth_work;
                                    title = R.string.anui_smart_bluetooth_work_title;
                                    to = MemoManager.nativeGetMapSel(MemoManager.nativeGetWork().getId());
                                    from = MemoManager.nativeGetMapSel(MemoManager.nativeGetHome().getId());
                                    launchStatus = "started navigation work";
                                } else {
                                    // This return leaves onResult entirely, so the trial cleanup
                                    // and the log below are skipped too; the same holds for the
                                    // other returns in this switch.
                                    return; // don't show
                                }
                                break;

                            case memoWork:
                                if (TimeUtils.isAfterWork(activity, calendar)) {
                                    picture = R.drawable.img_smart_bluetooth_home;
                                    title = R.string.anui_smart_bluetooth_home_title;
                                    to = MemoManager.nativeGetMapSel(MemoManager.nativeGetHome().getId());
                                    from = MemoManager.nativeGetMapSel(MemoManager.nativeGetWork().getId());
                                    launchStatus = "started navigation home";
                                } else {
                                    return;
                                }
                                break;

                            default:
                                return;
                        }

                        // The title and picture IDs go into the fragment arguments, while the
                        // listener is set directly on this instance.
                        SmartBluetoothDriveDialogFragment smartBluetoothDialogFragment = SmartBluetoothDriveDialogFragment.newInstance(title, picture);

                        smartBluetoothDialogFragment.setOnPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the destination is checked; when it has no navigation
                                // selection, the user gets the discontinuous-network error toast
                                // instead of a route.
                                if (PositionInfo.nativeHasNavSel(to.getPosition())) {
                                    RouteNavigateData navigateData = RouteNavigateData.getInstance(activity);
                                    // Old waypoints are cleared so the route holds only the two
                                    // inserted below.
                                    navigateData.clearRouteWaypoints(activity);

                                    // The destination is inserted first and the origin second,
                                    // each into a fresh empty waypoint at the index that
                                    // insertEmptyWaypoint returns.
                                    for (MapSelection selection : new MapSelection[]{to, from}) {
                                        int waypointIdx = navigateData.insertEmptyWaypoint();
                                        SearchLocationData waypoint = navigateData.getWaypoint(waypointIdx);

                                        if (waypoint != null) {
                                            waypoint.setAsTerminalBubble(true);
                                            ListItem[] entries = PositionInfo.nativeGetPositionSearchEntries(selection.getPosition());
                                            if (entries != null) {
                                                for (ListItem listItem : entries) {
                                                    // Each search entry becomes the selected item, and
                                                    // the waypoint moves to its next subtype before the
                                                    // following entry is applied.
                                                    waypoint.setSelectedItem(listItem);
                                                    waypoint.shiftToNextSubtype();
                                                }
                                            }
                                        }
                                    }

                                    // Final so the listener callbacks can show and hide its
                                    // dialogs.
                                    final Router router = new Router(navigateData);
                                    // Computes a car route; the progress dialog shown on start is
                                    // hidden once computing finishes.
                                    router.computeRoute(Router.START_FIRST_WAYPOINT, RouteManager.RouteComputeMode.MODE_CAR, false, new Router.ComputeRouteListenerAdapter() {
                                        @Override
                                        public void onComputingStarted() {
                                            router.showProgressDialog(activity);
                                        }

                                        @Override
                                        public void onComputingFinished() {
                                            router.hideProgressDialog();
                                            // The base layer is replaced with the navigation
                                            // fragment that the router fills from the computed
                                            // route.
                                            Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
                                            router.fillNavigateFragment(builder);
                                            builder.replace();

                                            InfinarioAnalyticsLogger.getInstance(activity).track("Journey", new JourneyInfinarioProvider() {
                                                @Override
                                                protected String getStatus() {
                                                    return "started";
                                                }

                                                @Override
                                                protected StartDestInfo getStartDestInfo() {
                                                    return StartDestInfoImpl.from(RouteSummary.nativeGetStartSearchEntries(),
                                                            RouteSummary.nativeGetEndSearchEntries());
                                                }

                                                @Override
                                                public void fillAttributes(Map<String, Object> attributes) {
                                                    super.fillAttributes(attributes);
                                                    // Marks the journey as started by this feature and
                                                    // not picked from alternative routes.
                                                    attributes.put("source", "SmartBluetooth");
                                                    attributes.put("picked alternative", false);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onComputingError(String errorMessage) {
                                            router.showErrorDialog(activity, errorMessage, null);
                                        }
                                    });
                                } else {
                                    SToast.makeText(activity, R.string.anui_error_compute_csEDiscontinuousNetwork, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        smartBluetoothDialogFragment.show(activity.getSupportFragmentManager(), "smart_bluetooth_dialog");
                    }
                }

                // With an expired trial, the saved set of smart Bluetooth devices is overwritten
                // with an empty one.
                if (LicenseInfo.nativeIsTrial() && LicenseInfo.nativeIsTrialExpired()) {
                    // Hence if trial has expired don't allow smart bluetooth
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putStringSet(activity.getString(R.string.settings_smart_bluetooth_devices_list_set), new HashSet<String>())
                            .apply();
                }

                // Logged as soon as the dialog is shown, before the user answers, so a "started
                // navigation" status does not mean the offer was accepted.
                logToInfinario(activity, launchStatus);
            }
        });
    }

    private static void logToInfinario(final FragmentActivity activity, final String status) {
        InfinarioAnalyticsLogger.getInstance(activity).track("Bluetooth connected", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                super.fillAttributes(attributes);
                // The status is added after the superclass attributes, so it replaces any entry of
                // the same name.
                attributes.put("status", status);
            }
        });
    }
}
