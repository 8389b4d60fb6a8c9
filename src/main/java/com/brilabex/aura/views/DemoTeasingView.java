/*
 * A horizontal bar inflated from a layout whose button starts the native demo and then removes
 * this bar from its parent. A padding of 8 dp on every side is applied when the view is attached.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.route.DemoManager;

import cz.talriria.bor3.offlinemaps.R;

public class DemoTeasingView extends LinearLayout {
    public DemoTeasingView(Context context) {
        this(context, null);
    }

    public DemoTeasingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemoTeasingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.layout_demo_teasing, this);
        findViewById(R.id.demoTeasingButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The demo is started first, then the view detaches itself; removal is skipped if
                // the parent is not a ViewGroup.
                DemoManager.nativeDemonstrateStart(0, context);
                ViewParent parent = getParent();
                if (parent instanceof  ViewGroup) {
                    ((ViewGroup) parent).removeView(DemoTeasingView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Converting dp to pixels makes the padding scale with screen density; setPadding replaces
        // any padding set earlier, such as from layout XML.
        int padding = (int) UiUtils.dpToPixels(getContext().getResources(), 8.0f);
        setPadding(padding, padding, padding, padding);
    }
}
