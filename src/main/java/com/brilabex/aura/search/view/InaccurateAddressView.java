/*
 * Dismissable banner that shows the inaccurate-address message for a given address. Construction
 * inflates the layout, wires the cancel button to dismiss and loads the message pattern;
 * setInaccurateAdress fills in and reveals the banner, and dismiss fades it away.
 */
package com.brilabex.aura.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilabex.aura.resources.ResourceManager;

import cz.talriria.bor3.offlinemaps.R;

public class InaccurateAddressView extends LinearLayout {

    private String mInaccurateText;
    private TextView mTextView;

    public InaccurateAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        inflate(context, R.layout.layout_inaccurate_address, this);
        mTextView = (TextView) findViewById(R.id.inaccurateAddressText);
        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // In the layout editor the core string is not loaded, so mInaccurateText stays null there.
        if (!isInEditMode()) {
            mInaccurateText = ResourceManager.getCoreString(context, R.string.anui_poiDetail_inaccurateAddress);
        }
        // A clickable banner consumes taps, so they do not fall through to the views underneath.
        setClickable(true);
        setBackgroundResource(R.drawable.inaccurate_view_background);
        setOrientation(LinearLayout.HORIZONTAL);
        // Converts dp to pixels with rounding: at density 2.0, 16 dp gives 32.5 and becomes 32,
        // and 8 dp gives 16.5 and becomes 16.
        int paddingLeft = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        int padding = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(paddingLeft, padding, padding, padding);
    }

    public void setInaccurateAdress(String address) {
        // mInaccurateText is a format pattern filled with the address. Visibility and alpha are
        // set again because dismiss fades out and ends in GONE.
        mTextView.setText(String.format(mInaccurateText, address));
        setAlpha(1.0f);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // The view keeps its space in the layout during the 200 ms fade and turns GONE only when
        // the animation ends.
        animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }
}
