/*
 * Base for a one-screen teaser dialog on top of ModernDialogFragment, using the teasing layout. It
 * fills the image, title and description from abstract resource getters, and wires the main and
 * dismiss buttons to one shared listener. Subclasses supply the content and the two click
 * handlers, and may override the button setters to change how each button is prepared.
 * saveDialogAsSeenToPrefs lets a subclass record in default shared preferences that the dialog was
 * shown.
 */
package com.brilabex.aura.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

abstract public class TeasingDialogFragment extends ModernDialogFragment {

	@Override
	protected void onViewCreated(ScrollView scrollView, Bundle savedInstanceState) {
		final ImageView imageView = (ImageView) scrollView.findViewById(R.id.image);
		int tint = getTint();
		// A nonzero tint treats getImage as a vector drawable: the view is forced to a 96 dp
		// square and the drawable is tinted with that color resource. With zero, the resource is
		// shown untinted at its layout size.
		if (tint != 0) {
			int width = (int) UiUtils.dpToPixels(scrollView.getResources(), 96);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.height = width;
			layoutParams.width = width;
			imageView.setLayoutParams(layoutParams);
			imageView.setImageDrawable(UiUtils.getVectorDrawableWithColorResTint(scrollView.getContext(), getImage(), tint));
		} else {
			imageView.setImageResource(getImage());
		}

		((STextView) scrollView.findViewById(R.id.title)).setCoreText(getTitle());
		((STextView) scrollView.findViewById(cz.talriria.bor3.offlinemaps.R.id.description)).setCoreText(getDescription());
		final View.OnClickListener buttonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case com.facebook.R.id.button:
						onMainButtonClicked();
						break;

					case cz.talriria.bor3.offlinemaps.R.id.dismiss_button:
						onDismissButtonClicked();
						break;
				}
				// Runs after either handler, so every click on one of the two buttons closes the
				// dialog; the state-loss variant avoids failing when the fragment state was
				// already saved.
				dismissAllowingStateLoss();
			}
		};

		final SButton mainButton = (SButton) scrollView.findViewById(com.facebook.R.id.button);
		setMainButton(mainButton, buttonClickListener);

		final SButton dismissButton = (SButton) scrollView.findViewById(cz.talriria.bor3.offlinemaps.R.id.dismiss_button);
		setDismissButton(dismissButton, buttonClickListener);
	}

	protected void setDismissButton(SButton dismissButton, View.OnClickListener buttonClickListener) {
		dismissButton.setOnClickListener(buttonClickListener);
	}

	protected void setMainButton(SButton mainButton, View.OnClickListener buttonClickListener) {
		// getMainButtonText is read at view creation, so any state it depends on must already be
		// set by then.
		mainButton.setText(ResourceManager.getCoreString(getString(getMainButtonText())));
		mainButton.setOnClickListener(buttonClickListener);
	}

	@ColorRes
	protected int getTint() {
		return 0;
	}

	@LayoutRes
	@Override
	protected int getLayoutId() {
		return cz.talriria.bor3.offlinemaps.R.layout.fragment_dialog_teasing;
	}

	@StringRes
	abstract protected int getTitle();

	@StringRes
	abstract protected int getDescription();

	@DrawableRes
	abstract protected int getImage();

	@StringRes
	abstract protected int getMainButtonText();

	abstract protected void onDismissButtonClicked();

	abstract protected void onMainButtonClicked();

	/**
	 * Stores true under the key given by the text of the string resource.
	 */
	protected void saveDialogAsSeenToPrefs(@StringRes int pref) {
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getString(pref), true).apply();
	}
}
