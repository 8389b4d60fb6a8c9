package com.brilabex.aura.views.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.interfaces.MapBubbleListener;
import com.brilabex.aura.map.bubble.BubbleManager;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the screens that let the user pick a place on the map: while it is attached, the
 * bubble the engine shows over a tapped place appears over its content (label and select icon, at
 * the bottom). Taps on the bubble and on its icon go to the click listener.
 */
public class BubbleLayout extends FrameLayout implements MapBubbleListener {

    private final List<BubbleManager.OnBubbleShownListener> mShownListeners = new ArrayList<>();
    private BubbleManager.OnBubbleClickListener mClickListener;
    private BubbleInfo mBubbleInfo;
    private LinearLayout mBubble;
    private STextView mLabel;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerOnBubbleShownListener(BubbleManager.OnBubbleShownListener listener) {
        if (!mShownListeners.contains(listener)) {
            mShownListeners.add(listener);
        }
    }

    public void unregisterOnBubbleShownListener(BubbleManager.OnBubbleShownListener listener) {
        mShownListeners.remove(listener);
    }

    public void setOnBubbleClickListener(BubbleManager.OnBubbleClickListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            BubbleEventsReceiver.registerMapBubbleListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            BubbleEventsReceiver.unregisterMapBubbleListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onShowBubble(BubbleInfo data) {
        mBubbleInfo = data;
        if (data == null) {
            onHideBubble();
            return;
        }
        ensureBubble();
        mLabel.setText(data.getLabel());
        mBubble.setVisibility(VISIBLE);
        mBubble.bringToFront();
        for (BubbleManager.OnBubbleShownListener listener : new ArrayList<>(mShownListeners)) {
            listener.onBubbleShown(data);
        }
    }

    @Override
    public void onHideBubble() {
        mBubbleInfo = null;
        if (mBubble != null) {
            mBubble.setVisibility(GONE);
        }
    }

    /** The engine hides the bubble while the map moves and shows it again afterwards. */
    @Override
    public void onMoveBubble(Boolean show) {
        if (mBubble != null && mBubbleInfo != null) {
            mBubble.setVisibility(Boolean.TRUE.equals(show) ? VISIBLE : GONE);
        }
    }

    private void ensureBubble() {
        if (mBubble != null) {
            return;
        }
        final Context context = getContext();
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        mBubble = new LinearLayout(context);
        mBubble.setId(R.id.bubble);
        mBubble.setOrientation(LinearLayout.HORIZONTAL);
        mBubble.setGravity(Gravity.CENTER_VERTICAL);
        mBubble.setBackgroundResource(R.drawable.bubble_background);
        mBubble.setPadding(padding, padding, padding, padding);
        mBubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && mBubbleInfo != null) {
                    mClickListener.onBubbleClick(mBubbleInfo);
                }
            }
        });

        mLabel = new STextView(context);
        mLabel.setId(R.id.bubbleLabel);
        mBubble.addView(mLabel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        final ImageView icon = new ImageView(context);
        icon.setId(R.id.bubbleIcon);
        icon.setImageResource(R.drawable.ic_bubble_select);
        icon.setPadding(padding, 0, 0, 0);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && mBubbleInfo != null) {
                    mClickListener.onIconClick(mBubbleInfo);
                }
            }
        });
        mBubble.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(padding, padding, padding, padding);
        addView(mBubble, params);
    }
}
