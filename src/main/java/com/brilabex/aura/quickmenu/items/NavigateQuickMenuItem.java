/*
 * Base for mode-switch items that wait for a route computation. A subclass registers a finish
 * listener. The route events adapter then unregisters itself and reports success or error to that
 * listener.
 */
package com.brilabex.aura.quickmenu.items;

import android.content.Context;
import android.widget.Toast;

import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;

import cz.talriria.bor3.offlinemaps.R;

abstract class NavigateQuickMenuItem extends ActionItem {
    private OnFinishListener mListener;
    /**
     * Set by bindViewHolder; subclasses use it to reach the quick menu switcher.
     */
    protected QuickMenuAdapter.ItemViewHolder mItem;

    private final RouteEventsListenerAdapter mRouteEventsListenerAdapter = new RouteEventsListenerAdapter() {

        @Override
        public void onRouteComputeFinishedAll() {
            // Unregisters before notifying, so each registration delivers at most one result.
            unregister();
            mListener.finished(true);
        }

        @Override
        public void onRouteComputeError(String errorCode) {
            unregister();
            mListener.finished(false);
        }
    };

    NavigateQuickMenuItem(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(Context context, QuickMenuAdapter.ItemViewHolder holder) {
        super.bindViewHolder(context, holder);
        mItem = holder;
    }

    /**
     * Replaces any earlier listener and sets mListener before the adapter is registered.
     */
    void registerListeners(OnFinishListener listener) {
        mListener = listener;
        mRouteEventsListenerAdapter.register();
    }

    void routeComputeFailed(Context context) {
        SToast.makeText(context, R.string.anui_dialog_routeComputeError_title, Toast.LENGTH_SHORT).show();
    }

    interface OnFinishListener {
        void finished(boolean success);
    }
}
