package com.brilabex.aura.quickmenu.items.reporting;

import android.app.Activity;
import android.content.Context;

import com.brilabex.aura.quickmenu.items.ActionItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the reporting menu: reports an incident of one type at the current position.
 */
public class ReportingItem extends ActionItem {

    public static final int TYPE_SPEEDCAM = 0;
    public static final int TYPE_POLICE = 1;
    public static final int TYPE_ACCIDENT = 2;
    public static final int TYPE_TRAFFIC_JAM = 3;

    private final int mType;
    private final int mTitleResId;
    private final int mIconResId;
    private final String mTrackingName;

    private ReportingItem(Context context, int type, int titleResId, int iconResId, String trackingName) {
        super(context);
        mType = type;
        mTitleResId = titleResId;
        mIconResId = iconResId;
        mTrackingName = trackingName;
    }

    /** The items of the reporting menu, one per incident type. */
    public static List<QuickMenuItem> provideItems(Context context) {
        List<QuickMenuItem> items = new ArrayList<>();
        items.add(new ReportingItem(context, TYPE_SPEEDCAM, R.string.anui_reporting_speedcam, R.drawable.ic_report_speedcam, "speedcam"));
        items.add(new ReportingItem(context, TYPE_POLICE, R.string.anui_reporting_police, R.drawable.ic_report_police, "police"));
        items.add(new ReportingItem(context, TYPE_ACCIDENT, R.string.anui_reporting_accident, R.drawable.ic_report_accident, "accident"));
        items.add(new ReportingItem(context, TYPE_TRAFFIC_JAM, R.string.anui_reporting_trafficJam, R.drawable.ic_report_traffic_jam, "traffic jam"));
        return items;
    }

    @Override
    public String getItemTrackingName() {
        return mTrackingName;
    }

    @Override
    protected int getTitleResId() {
        return mTitleResId;
    }

    @Override
    protected int getIconResId() {
        return mIconResId;
    }

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        if (activity == null) {
            return 1;
        }
        nativeReportIncident(mType);
        GuiUtils.showInfoToast(activity, mIconResId, R.string.anui_reporting_reported);
        return 0;
    }

    /** Reports an incident of the type at the current position of the vehicle. */
    public static native void nativeReportIncident(int type);
}
