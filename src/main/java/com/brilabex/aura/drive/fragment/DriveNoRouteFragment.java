/*
 * Controls the car-navigation screen shown when no route is active. onCreate builds the quick-menu
 * items. onViewCreated wires the views, sets the native map to car navigation in 3D with
 * auto-rotate locked, and registers the fragment for lock/unlock callbacks, which onDestroyView
 * removes. Those callbacks flip a two-child view switcher between drive controls (index 0,
 * navigate profile) and resume controls (index 1, browse profile). getSnackbarFriendlyView reads
 * the same index to pick the button that anchors snackbars.
 */
package com.brilabex.aura.drive.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.notification.NotificationCenterView;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemDriveNoRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.PedestrianNoRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemDriveNoRoute;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.SAutoCloseButton;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

public class DriveNoRouteFragment extends AbstractScreenSearchFragment implements UnlockNaviListener {

    /**
     * Child 0 holds the drive quick-menu button and child 1 the resume controls. onLockNavi,
     * onUnlockNavi and getSnackbarFriendlyView all depend on this order.
     */
    private ModernViewSwitcher mAnimator;
    private FloatingActionButton mQuickMenuButtonDrive;
    private FloatingActionButton mQuickMenuButtonResume;
    private QuickMenuView mReportingQuickMenuView;
    private QuickMenuView mResumeQuickMenuView;

    /**
     * Built before any view exists and handed to both the main and the resume quick menu, so both
     * menus show the same item objects.
     */
    private List<QuickMenuItem> mQuickMenuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate because onViewCreated comes later in the fragment lifecycle
        // and setUpQuickMenu passes this list to init.
        createQuickMenuItems();
        GuiUtils.showNavigationBar(getActivity());
    }

    private void createQuickMenuItems() {
        final Context context = getContext();

        mQuickMenuItems = new ArrayList<>();
        mQuickMenuItems.add(new RouteInfoQuickMenuItemDriveNoRoute(context));
        mQuickMenuItems.add(new PedestrianNoRouteQuickMenuItem(context));
        mQuickMenuItems.add(new CancelRouteQuickMenuItemDriveNoRoute(context));
        mQuickMenuItems.add(new HudQuickMenuItem(context));
        mQuickMenuItems.add(new DashCameraQuickMenuItem(context));
        mQuickMenuItems.add(new SoundsQuickMenuItem(context));
    }

    @Override
    protected boolean canShowTooltip() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_drive_no_route, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NotificationCenterView notificationsView = (NotificationCenterView) view.findViewById(R.id.notificationCenter);
        notificationsView.addAcceptance(2);

        mAnimator = (ModernViewSwitcher) view.findViewById(R.id.mapAnimator);
        // The resume button sits inside the switcher. Tapping it makes the same native auto-rotate
        // lock call that onViewCreated ends with.
        SAutoCloseButton autoCloseButton = (SAutoCloseButton) mAnimator.findViewById(R.id.controlsResume);
        autoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapControlsManager.nativeLockVehicleAutoRotate();
            }
        });
        autoCloseButton.enableCountDown(true);

        // mAnimator must already be assigned here, because setUpQuickMenu looks up all three
        // buttons inside it.
        setUpQuickMenu(view);
        initGreyLayer(view);

        MapControlsManager.nativeSetNaviType(MapControlsManager.NAVI_TYPE_CAR);
        MapControlsManager.setNavi3DMode(getContext());
        // The listener is registered only after mAnimator and the quick menus exist, so a lock or
        // unlock callback does not reach a null view. onDestroyView undoes this registration.
        MapEventsReceiver.registerUnlockNaviListener(this);
        MapControlsManager.nativeLockVehicleAutoRotate();
    }

    @Override
    protected void setUpQuickMenu(View view) {
        mQuickMenuButtonDrive = (FloatingActionButton) mAnimator.findViewById(R.id.quickMenuButtonDrive);
        mQuickMenuButtonResume = (FloatingActionButton) mAnimator.findViewById(R.id.quickMenuButtonResume);
        FloatingActionButton reportingButton = (FloatingActionButton) mAnimator.findViewById(R.id.reportingButton);

        mResumeQuickMenuView = (QuickMenuView) view.findViewById(R.id.resumeBubbleLayout).findViewById(R.id.quickMenuBottomSheetResume);
        mReportingQuickMenuView = (QuickMenuView) view.findViewById(R.id.reportingMenuBottomSheet);
        // mQuickMenuView comes from the parent class. The main and resume menus share
        // mQuickMenuItems, while the reporting menu gets its own items from ReportingItem.
        mQuickMenuView.init(mQuickMenuItems);
        mResumeQuickMenuView.init(mQuickMenuItems);
        mReportingQuickMenuView.init(ReportingItem.provideItems(getContext()));

        Activity activity = getActivity();

        mQuickMenuButtonDrive.setOnClickListener(new QuickMenuClickListener(mQuickMenuView, activity, 0));
        mQuickMenuButtonResume.setOnClickListener(new QuickMenuClickListener(mResumeQuickMenuView, activity, 0));
        reportingButton.setOnClickListener(new QuickMenuClickListener(mReportingQuickMenuView, activity, 1));
    }

    @Override
    protected void closeQuickMenu() {
        super.closeQuickMenu();
        mResumeQuickMenuView.close();
        mReportingQuickMenuView.close();
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        mAnimator.switchTo(0);
        MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileNavigate);
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        // Menus are closed before switching to the resume controls, so none stays open over a
        // layout whose button is hidden.
        closeQuickMenu();
        mAnimator.switchTo(1);
        MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileBrowse);

        // zoom out to at least the minimum browse distance
        float currentDistance = MapControlsManager.nativeGetViewDistance();
        // For example, a view distance of 900 is raised to 1855, while 3000 is left alone, so the
        // call only ever zooms out.
        if (currentDistance < 1855.0f) {
            MapControlsManager.nativeSetZoomDistance(1855.0f);
        }
    }

    @Override
    public View getSnackbarFriendlyView() {
        // Index 0 means the drive controls are visible, so the drive button is used. Any other
        // index falls back to the resume button.
        return mAnimator.getCurrentIndex() == 0 ? mQuickMenuButtonDrive : mQuickMenuButtonResume;
    }

    @Override
    protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
        builder.withTag("fragment_drive_no_route");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops lock/unlock callbacks from touching mAnimator and the menus after
        // their views are gone.
        MapEventsReceiver.unregisterUnlockNaviListener(this);
    }
}
