/*
 * Shows one feature's details in a dialog. newInstance flattens the feature into string arguments
 * so the dialog can be rebuilt from its Bundle. onCreateDialog reads the arguments back and fills
 * in the title, the HTML text, the icon text and the remote image. It then logs a "Monetization
 * detail" event and wraps the content in an AlertDialog whose OK button only closes it.
 */
package com.brilabex.aura.monetization.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractDialogFragment;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class FeatureDialogFragment extends AbstractDialogFragment {

    /**
     * Only strings are stored, so the feature object itself does not need to outlive the call.
     * source is later logged as "screen id".
     */
    public static FeatureDialogFragment newInstance(MonetizationFeature feature, String source) {
        final Bundle bundle = new Bundle();
        bundle.putString("feature_title", feature.getTitle());
        bundle.putString("feature_text", feature.getText());
        bundle.putString("feature_image_url", feature.getImageUrl());
        bundle.putString("feature_icon", feature.getIcon());
        bundle.putString("feature_code", feature.getTrackingCode());
        bundle.putString("source", source);
        final FeatureDialogFragment fragment = new FeatureDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The null parent is used because the AlertDialog supplies its own container for the
        // content.
        final View content = LayoutInflater.from(activity).inflate(R.layout.monetization_feature_detail_dialog, null);
        final STextView titleView = (STextView) content.findViewById(R.id.title);
        final STextView textView = (STextView) content.findViewById(R.id.text);
        final ImageView imageView = (ImageView) content.findViewById(R.id.image);
        final STextView iconView = (STextView) content.findViewById(R.id.icon);
        final Bundle arguments = getArguments();
        final String featureName = arguments.getString("feature_title");
        titleView.setText(featureName);
        textView.setText(Html.fromHtml(arguments.getString("feature_text")));
        iconView.setText(arguments.getString("feature_icon"));
        Picasso.with(activity).load(arguments.getString("feature_image_url")).into(imageView);

        // This runs whenever the dialog is built, so a dialog that is recreated logs the event
        // again.
        InfinarioAnalyticsLogger.getInstance(activity).track("Monetization detail", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("feature name", arguments.getString("feature_code"));
                attributes.put("screen id", arguments.getString("source"));
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, getTheme());
        builder.setView(content);
        // The listener is empty because AlertDialog already dismisses itself after a button click.
        builder.setPositiveButton(ResourceManager.getCoreString(activity, R.string.anui_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }
}
