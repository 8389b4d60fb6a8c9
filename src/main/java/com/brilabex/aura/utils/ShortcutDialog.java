/*
 * Offers to add a home-screen shortcut for a saved place and reports the user's answer to
 * analytics. The constructor prepares the whole dialog up front, and the positive button's
 * listener captures the place's type and position. show() then builds and displays it. Choosing
 * the positive button calls the static createShortcut, which turns the position into a navigation
 * URI and picks an icon through getIconByType. Each answer, including dismissal, sends one
 * tracking event carrying the lower-cased name, source and selection method.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.widget.helpers.NaviHelper;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class ShortcutDialog {
    private final Context mContext;
    private final String mName;
    private String mSource;
    private String mMethod;
    private CustomDialogFragment.Builder mBuilder;

    public ShortcutDialog(final Context context, final String name, final MemoItem.EMemoType type,
                          final LongPosition position, final String source,
                          final String method) {

        mContext = context;
        // Lower-cased only for the analytics "type" attribute; the dialog message and the shortcut
        // label use the name exactly as passed in.
        mName = name.toLowerCase();
        mSource = source;
        mMethod = method;

        mBuilder = new CustomDialogFragment.Builder(context);

        // The message's %name% placeholder is replaced with the original-case name, not the
        // lower-cased field.
        mBuilder.title(R.string.anui_favorites_shortcut_dialog_title)
                .body(ResourceManager.getCoreString(context, R.string.anui_favorites_shortcut_dialog_message).replace("%name%", name))
                .negativeButton(R.string.anui_favorites_shortcut_dialog_negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        track("later");
                    }
                })
                .positiveButton(R.string.anui_favorites_shortcut_dialog_positive_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShortcutDialog.createShortcut(context, name, type, position);
                                track("add");
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        track("cancel");
                    }
                });
    }

    public void show() {
        // Each call builds a fresh fragment from the builder prepared in the constructor, so the
        // same text and listeners are reused.
        mBuilder.build().showAllowingStateLoss("shortcut_dialog");
    }

    public static void createShortcut(Context context, @NonNull String name, @NonNull MemoItem.EMemoType type, @NonNull LongPosition position){
        // Y is passed first and X second, each narrowed from double to float, which keeps only
        // about seven significant digits of the coordinate.
        final String shortcutUri = NaviHelper.createStringUriFromPosition((float)position.getDoubleY(), (float)position.getDoubleX());
        final int resId = getIconByType(type);
        BrilabexHelper.createShortcut(name, shortcutUri, resId);
        SToast.makeText(context, R.string.anui_favorites_shortcut_added_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * action is "later", "add" or "cancel", as passed by the dialog's listeners; the other
     * attributes come from fields set in the constructor.
     */
    private void track(final String action) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("Add home/work", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> params) {
                params.put("type", mName);
                params.put("action", action);
                params.put("source", mSource);
                params.put("selection method", mMethod);
            }
        });
    }

    /**
     * Home and work types get their own drawables; any other type falls back to the round launcher
     * icon.
     */
    public static int getIconByType(@NonNull MemoItem.EMemoType type) {
        int resId;

        switch (type) {
            case memoHome:
                resId = R.drawable.home_shortcut;
                break;
            case memoWork:
                resId = R.drawable.work_shortcut;
                break;
            default:
                resId = R.mipmap.ic_launcher_round;
        }
        return resId;
    }
}
