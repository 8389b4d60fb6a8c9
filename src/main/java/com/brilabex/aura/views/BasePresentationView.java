package com.brilabex.aura.views;

import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilabex.aura.views.helper.BasePresentationViewContentLayout;

/**
 * A snackbar-like bar at the bottom of the screen that presents something to the user (title,
 * subtitle, extra line and a button), built on the design library's transient bottom bar.
 */
public abstract class BasePresentationView extends BaseTransientBottomBar<BasePresentationView> {

    private final BasePresentationViewContentLayout mContent;

    protected BasePresentationView(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        mContent = (BasePresentationViewContentLayout) content;
    }

    protected BasePresentationViewContentLayout getContent() {
        return mContent;
    }

    /** Sets the title. */
    public BasePresentationView setText(CharSequence text) {
        mContent.getTitle().setText(text);
        return this;
    }

    protected static BasePresentationViewContentLayout makeContentLayout(ViewGroup parent) {
        return new BasePresentationViewContentLayout(parent.getContext());
    }

    /**
     * The closest CoordinatorLayout above the view (the bar then takes part in its behaviours), or
     * else the window's content view.
     */
    protected static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            final Object parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }
}
