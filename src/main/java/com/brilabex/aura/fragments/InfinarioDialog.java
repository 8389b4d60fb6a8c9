/*
 * Shows a promotional dialog whose title, subtitle, optional image and button come from a JSON
 * string. setDataForNextLaunch stores that JSON plus a pending flag in the default shared
 * preferences, and showDialogIfNeeded later reads them, clears the flag and shows the dialog at
 * most once per stored flag. The JSON travels to the fragment in its arguments and is parsed with
 * Gson into InfinarioDialogData inside onViewCreated, which fills the views and wires the button
 * and dismiss handlers.
 */
package com.brilabex.aura.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import cz.talriria.bor3.offlinemaps.R;

public final class InfinarioDialog extends ModernDialogFragment {
    /**
     * One key serves both the argument bundle and the stored preference entry.
     */
    private static final String DIALOG_JSON_DATA = "DIALOG_JSON_DATA";

    public static InfinarioDialog newInstance(String jsonAttribute) {
        final InfinarioDialog dialog = new InfinarioDialog();
        final Bundle args = new Bundle();
        args.putString(DIALOG_JSON_DATA, jsonAttribute);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, R.style.MaxSizeDialogStyle);
        return dialog;
    }

    /**
     * Both values go through one editor, so they are applied together; apply writes
     * asynchronously.
     */
    public static void setDataForNextLaunch(Context context, String jsonAttribute) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(DIALOG_JSON_DATA, jsonAttribute);
        editor.putBoolean("DIALOG_PRESENT", true);
        editor.apply();
    }

    /**
     * Must receive the same default preferences that setDataForNextLaunch wrote. The flag is
     * cleared even when the JSON is empty, so a pending entry is consumed once; the JSON itself
     * stays stored.
     */
    public static void showDialogIfNeeded(SharedPreferences sharedPreferences, FragmentManager supportFragmentManager) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getBoolean("DIALOG_PRESENT", false)) {
            editor.putBoolean("DIALOG_PRESENT", false);
            String jsonAttribute = sharedPreferences.getString(DIALOG_JSON_DATA, null);
            if (!TextUtils.isEmpty(jsonAttribute)) {
                newInstance(jsonAttribute).show(supportFragmentManager, "InfinarioDialog");
            }
        }
        editor.apply();
    }

    @Override
    protected void onViewCreated(final ScrollView rootView, Bundle savedInstanceState) {
        // The arguments come from newInstance.
        final String jsonData = getArguments().getString(DIALOG_JSON_DATA);
        // Gson maps JSON keys onto same-named fields; absent keys leave strings null and
        // buttonAction 0.
        final InfinarioDialogData data = new Gson().fromJson(jsonData, InfinarioDialogData.class);

        TextView dialogTitle = (TextView) rootView.findViewById(R.id.infinarioDialogTitle);
        dialogTitle.setText(data.title);

        TextView dialogSubtitle = (TextView) rootView.findViewById(R.id.infinarioDialogSubtitle);
        dialogSubtitle.setText(data.subtitle);

        final TextView dialogButton = (TextView) rootView.findViewById(R.id.infinarioDialogButton);
        final String buttonText = data.buttonText;
        dialogButton.setText(buttonText);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 copies the button's own label to the clipboard before closing; any
                // other value, including the default 0, only closes.
                switch (data.buttonAction) {
                    case 1:
                        ClipboardManager clipboard = (ClipboardManager)
                                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, buttonText);
                        clipboard.setPrimaryClip(clip);
                        break;
                }
                dismiss();
            }
        });

        ImageView dialogImageView = (ImageView) rootView.findViewById(R.id.infinarioDialogImage);
        final String imageUrl = data.imageUrl;
        // With no URL the image view keeps the visibility set in the layout; fit sizes the image
        // to the view's bounds and centerCrop fills them.
        if (!TextUtils.isEmpty(imageUrl)) {
            dialogImageView.setVisibility(View.VISIBLE);
            Picasso.with(rootView.getContext()).load(imageUrl)
                    .fit().centerCrop().into(dialogImageView);
        }

        rootView.findViewById(R.id.infinarioDialogDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_infinario;
    }

    /**
     * Field names must match the JSON keys because Gson binds them by name through reflection.
     */
    public static final class InfinarioDialogData {
        String title;
        String subtitle;
        String imageUrl;
        String buttonText;
        int buttonAction;
    }
}
