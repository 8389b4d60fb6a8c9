/*
 * Shows the current street name reported through route events, and hides itself when the streets
 * setting is 0 or no name is known. Names may contain '|' separators: in portrait with text
 * breaking on, the first two parts go on separate lines with up to two lines allowed; otherwise
 * all parts are joined with commas on one line. The last text and orientation are cached, so the
 * text is rebuilt only when either changes.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.CurrentStreetChangeListener;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.STextView;

public class CurrentStreetView extends STextView implements CurrentStreetChangeListener {

    /**
     * Last street text shown; it stays null until the first non-empty street, which keeps
     * setVisibility forcing GONE.
     */
    private String mPreviousText;
    private boolean mTextBreak = true;

    /**
     * Orientation the text was last laid out for; UNDEFINED when text breaking is off.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    public CurrentStreetView(Context context) {
        this(context, null);
    }

    public CurrentStreetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrentStreetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInternal(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener registration is skipped in the layout editor.
        if (!isInEditMode())
            RouteEventsReceiver.registerCurrentStreetListener(this);
    }

    private void initInternal(Context context) {
        final int lines = getOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
        setMaxLines(lines);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfinarioAnalyticsLogger.getInstance(getContext()).track("Map item actions", new MapItemsInfinarioProvider(getContext(),
                        "current street tapped"));
            }
        });
    }

    /**
     * This also overwrites mOrientation, so callers that need the old value must read it first.
     */
    private int getOrientation(Context context) {
        if (mTextBreak) {
            mOrientation = context.getResources().getConfiguration().orientation;
        } else {
            mOrientation = Configuration.ORIENTATION_UNDEFINED;
        }
        return mOrientation;
    }

    public void setTextBreak(boolean textBreak) {
        this.mTextBreak = textBreak;
        // Read before getOrientation overwrites mOrientation, so the cached text is rebuilt when
        // the layout mode actually changes.
        final int previousOrientation = mOrientation;
        final int orientation = getOrientation(getContext());
        setMaxLines(orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1);
        configureCurrentStreet(mPreviousText, mPreviousText, orientation, previousOrientation);
    }

    @Override
    public void onCurrentStreetChange(String currStreet) {
        // A streets setting of 0 hides the view whatever street was received.
        if (SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eStreets) == 0) {
            setVisibility(GONE);
        } else {
            final boolean hasStreet = !TextUtils.isEmpty(currStreet);
            // An empty name leaves the cached text unchanged and only hides the view.
            if (hasStreet)
                configureCurrentStreet(currStreet);
            UiUtils.makeViewVisible(this, hasStreet, true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With text breaking off, every orientation is treated as UNDEFINED, which gives the
        // single-line form.
        final int orientation = mTextBreak ? newConfig.orientation : Configuration.ORIENTATION_UNDEFINED;
        final int lines = orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
        setMaxLines(lines);
        configureCurrentStreet(orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the view GONE until some street text has been shown, whatever visibility callers
        // request.
        if (TextUtils.isEmpty(mPreviousText))
            super.setVisibility(GONE);
        else
            super.setVisibility(visibility);
    }

    private void configureCurrentStreet(String currStreet) {
        configureCurrentStreet(currStreet, mPreviousText, mOrientation, mOrientation);
    }

    private void configureCurrentStreet(int orientation) {
        configureCurrentStreet(mPreviousText, mPreviousText, orientation, mOrientation);
    }

    private void configureCurrentStreet(String currStreet, String previousStreet, int orientation, int previousOrientation) {
        // && binds tighter than ||, so this returns on null, or when both text and orientation are
        // unchanged.
        if (currStreet == null || currStreet.equals(previousStreet) && orientation == previousOrientation)
            return;

        requestLayout();

        // Example: "Main St|Side Rd" becomes two lines in portrait and "Main St, Side Rd"
        // otherwise; in portrait any third part is dropped.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            final String[] streets = currStreet.split("\\|");
            if (streets.length > 1) {
                setText(streets[0].concat("\n").concat(streets[1]));
            } else {
                setText(streets[0]);
            }
        } else {
            setText(currStreet.replace("|", ", "));
        }
        mOrientation = orientation;
        mPreviousText = currStreet;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RouteEventsReceiver.unregisterCurrentStreetChangeListener(this);
    }
}
