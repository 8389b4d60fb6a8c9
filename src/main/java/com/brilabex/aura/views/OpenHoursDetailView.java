/*
 * Shows a place's opening hours either as one current-hours line or as a per-day table, and
 * switches between them when the whole view is tapped. Construction inflates the internal layout
 * into this view and binds three child views. The expanded flag records which of the two is
 * showing, and the expand label text changes with it. Callers fill the single line with
 * setCurrentOpenHoursText and the table with inflateOpenHoursRows. Rows are only ever appended, so
 * refilling the table needs clearOpenHoursRows first.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

import java.util.List;

/**
 * Two views, from which only one is showed - either current_open_hours, or
 * content of open_hours_container (all table of open hours)
 */
public class OpenHoursDetailView extends LinearLayout {

    private LinearLayout mOpenHoursContent;
    private TextView mOpenHoursCurrentOpenHours;
    private TextView mOpenHoursExpandText;
    /**
     * False means collapsed, so the first tap calls expandOpenHours.
     */
    private boolean mOpenHoursExpanded = false;
    private LayoutInflater mInflater;

    public OpenHoursDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children go directly under this
        // LinearLayout, and the findViewById calls below search that content.
        mInflater.inflate(R.layout.poi_detail_open_hours_container_internal, this, true);
        mOpenHoursContent = this.findViewById(R.id.poiBottomSheetOpenHoursContent);
        mOpenHoursCurrentOpenHours = this.findViewById(R.id.poiBottomSheetCurrentOpenHours);
        mOpenHoursExpandText = this.findViewById(R.id.poiBottomSheetExpandOpenHours);
        // The listener is on the whole view, so a tap anywhere toggles it, not only a tap on the
        // expand label.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOpenHoursExpanded)
                    collapseOpenHours();
                else
                    expandOpenHours();
            }
        });
    }

    private void collapseOpenHours() {
        UiUtils.makeViewVisible(mOpenHoursCurrentOpenHours, true, true);
        UiUtils.makeViewVisible(mOpenHoursContent, false, true);
        // While collapsed, the label offers to show the week.
        mOpenHoursExpandText.setText(ResourceManager.getCoreString(getResources(), R.string.anui_poiDetail_openHours_showWeek));
        mOpenHoursExpanded = false;
    }

    private void expandOpenHours() {
        UiUtils.makeViewVisible(mOpenHoursCurrentOpenHours, false, true);
        UiUtils.makeViewVisible(mOpenHoursContent, true, true);
        // While expanded, the label offers to hide the week again.
        mOpenHoursExpandText.setText(ResourceManager.getCoreString(getResources(), R.string.anui_poiDetail_openHours_hideWeek));
        mOpenHoursExpanded = true;
    }

    public void setCurrentOpenHoursText(String text) {
        mOpenHoursCurrentOpenHours.setText(text);
    }

    /**
     * Row i gets the i-th short day name from namesOfDaysShort, so the list must be ordered like
     * that array; today uses the same index, e.g. today = 2 bolds the third row, and a value
     * outside the list bolds nothing.
     */
    public void inflateOpenHoursRows(List<String> openHoursRows, int today) {
        Resources res = getResources();
        final TypedArray namesOfDays = res.obtainTypedArray(R.array.namesOfDaysShort);
        for (int i = 0; i < openHoursRows.size(); i++) {
            String openHoursStr = openHoursRows.get(i);
            if (openHoursStr.isEmpty()) {
                // this means we want to mark closed for this day
                openHoursStr = ResourceManager.getCoreString(res, R.string.anui_poiDetail_openHours_closed);
            }
            inflateOpenHoursRow(ResourceManager.getCoreString(res, namesOfDays.getResourceId(i, 0)), openHoursStr, i == today);
        }
        // The TypedArray is released only after every row has read its day name, and it must not
        // be read after this.
        namesOfDays.recycle();
    }

    private void inflateOpenHoursRow(String dayStr, String timeStr, boolean isToday) {
        // Passing the container with attachToRoot false gives the row root its layout params, and
        // the explicit addView then appends it after any earlier rows.
        final View row = mInflater.inflate(R.layout.poi_detail_online_row, mOpenHoursContent, false);
        mOpenHoursContent.addView(row);
        final TextView dayTextView = row.findViewById(R.id.itemName);
        final TextView timeTextView = row.findViewById(R.id.itemValue);
        dayTextView.setText(dayStr);
        timeTextView.setText(timeStr);
        if (isToday) {
            // A null family with BOLD selects the default font in bold for both columns of today's
            // row.
            dayTextView.setTypeface(null, Typeface.BOLD);
            timeTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void clearOpenHoursRows() {
        // Only the table rows are removed; the expanded state and the current-hours text stay as
        // they were.
        mOpenHoursContent.removeAllViews();
    }
}
