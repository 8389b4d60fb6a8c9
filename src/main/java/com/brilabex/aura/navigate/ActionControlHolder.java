package com.brilabex.aura.navigate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import cz.talriria.bor3.offlinemaps.R;

/**
 * An action offered in the bottom part of the navigation screen in place of the info bar (the
 * switcher's first child): an icon, a title and subtitle, an action button and a close button.
 */
abstract class ActionControlHolder {

    protected final ModernViewSwitcher mBottomPart;
    protected final ViewGroup mContainer;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mActionButton;
    private boolean mShown;
    private int mIconRes;
    private String mTitleText;
    private String mSubtitleText;
    private String mActionText;

    ActionControlHolder(ModernViewSwitcher bottomPart, ViewGroup container) {
        mBottomPart = bottomPart;
        mContainer = container;
        inflateContent();
    }

    private void inflateContent() {
        mContainer.removeAllViews();
        View content = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.layout_action_control, mContainer, true);
        mIcon = (ImageView) content.findViewById(R.id.actionControlIcon);
        mTitle = (TextView) content.findViewById(R.id.actionControlTitle);
        mSubtitle = (TextView) content.findViewById(R.id.actionControlSubtitle);
        mActionButton = (TextView) content.findViewById(R.id.actionControlButton);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        });
        content.findViewById(R.id.actionControlClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
    }

    protected Context getContext() {
        return mContainer.getContext();
    }

    /** Shows the action in place of the info bar. */
    protected void show(int iconRes, String title, String subtitle, String actionText) {
        mIconRes = iconRes;
        mTitleText = title;
        mSubtitleText = subtitle;
        mActionText = actionText;
        mShown = true;
        fill();
        mBottomPart.switchTo(mBottomPart.indexOfChild(mContainer));
    }

    private void fill() {
        mIcon.setImageResource(mIconRes);
        mTitle.setText(mTitleText);
        mSubtitle.setText(mSubtitleText);
        mSubtitle.setVisibility(mSubtitleText == null || mSubtitleText.isEmpty() ? View.GONE : View.VISIBLE);
        mActionButton.setText(mActionText);
    }

    /** Brings the info bar back if this action is the one shown. */
    protected void hide() {
        mShown = false;
        if (mBottomPart.getCurrentIndex() == mBottomPart.indexOfChild(mContainer)) {
            mBottomPart.switchTo(0);
        }
    }

    protected abstract void onActionClicked();

    protected void onCloseClicked() {
        hide();
    }

    /** The content is inflated again with the resources of the new configuration. */
    public void onConfigurationChanged() {
        inflateContent();
        if (mShown) {
            fill();
        }
    }

    /** Stops listening to the engine. */
    public abstract void destroy();
}
