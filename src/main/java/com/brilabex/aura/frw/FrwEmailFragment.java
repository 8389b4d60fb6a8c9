/*
 * Shows a first-run screen that asks for an optional email and name, with the screen held in
 * portrait while its view exists. Confirm, or the keyboard's Go action on the email field, checks
 * the email. A valid address is saved in settings, sent with the name to the account service, and
 * the flow moves on. Skip moves on without sending anything. Both paths go through showNext, which
 * logs analytics, including whether the field was cleared and a name typed, and then replaces this
 * screen with FrwFragment, passing a title and the USA region flag.
 */
package com.brilabex.aura.frw;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brilabex.aura.activity.NaviNativeActivity;
import com.brilabex.aura.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.SClearableEditText;
import com.brilabex.aura.views.font_specials.SEditText;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

public class FrwEmailFragment extends AbstractScreenFragment {

	private SClearableEditText mEmailTextView;
	private TextInputLayout mEmailHintView;
	private EditText mNameTextView;
	private TextInputLayout mNameHintView;
	private String mEmail;

	/**
	 * Holds the orientation that was requested before this screen forced portrait; onDestroyView
	 * puts it back.
	 */
	private int mPreviousOrientation;
	/**
	 * Set when the clear control is used and never reset, then reported as "email removed".
	 */
	private boolean mEmailRemoved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Email", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "screen shown");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Activity activity = getActivity();
		// The earlier request must be saved before it is overridden, or onDestroyView could not
		// restore it.
		mPreviousOrientation = activity.getRequestedOrientation();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return inflater.inflate(R.layout.fragment_frw_email, container, false);
	}

	@Override
	public void onDestroyView() {
		getActivity().setRequestedOrientation(mPreviousOrientation);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mEmailHintView = (TextInputLayout) view.findViewById(R.id.emailInputLayout);
		mNameHintView = (TextInputLayout) view.findViewById(R.id.nameInputLayout);
		// The email field's id comes from the Google Play services R class, not the app's own R.
		mEmailTextView = (SClearableEditText) mEmailHintView.findViewById(com.google.android.gms.R.id.email);
		mNameTextView = (SEditText) mNameHintView.findViewById(R.id.name);
		final SButton confirmButton = (SButton) view.findViewById(R.id.frw_email_confirm);

		mEmailTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only Go submits, and it does so through performClick so that the same check runs
				// as for a tap; other actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					NaviNativeActivity.hideKeyboard(v.getWindowToken());
					confirmButton.performClick();
					return true;
				}
				return false;
			}
		});

		mEmailTextView.setOnClearListener(new SClearableEditText.OnClearListener() {
			@Override
			public void onClearText() {
				mEmailRemoved = true;
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkEmail sets mEmail as a side effect, so it has to run before the two calls
				// below read mEmail.
				if (checkEmail(mEmailTextView, mEmailHintView)) {
					SettingsManager.nativeSetUserMail(mEmail);
					AccountManager.nativeSendUserMail(mEmail, mNameTextView.getText().toString(), "frw");
					showNext(true);
				}
			}
		});

		view.findViewById(R.id.skipButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNext(false);
			}
		});
	}

	/**
	 * Returns true and stores the text in mEmail only when it is non-empty and matches
	 * Patterns.EMAIL_ADDRESS; otherwise it shows one and the same error for both failures and
	 * clears mEmail.
	 */
	private boolean checkEmail(EditText email, TextInputLayout emailInputLayout) {
		boolean result = false;
		final String strEmail = email.getText().toString();

		if (TextUtils.isEmpty(strEmail)) {
			showEmailError(emailInputLayout);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
			showEmailError(emailInputLayout);
		} else {
			mEmail = strEmail;
			result = true;
		}
		return result;
	}

	private void showEmailError(TextInputLayout emailInputLayout) {
		emailInputLayout.setError(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_email_invalid));
		mEmail = null;
	}

	private void showNext(final boolean emailEntered) {
		// A click can arrive after the fragment is detached, when getActivity would return null.
		if (!isAdded())
			return;

		final Bundle bundle = new Bundle();
		bundle.putString("screenName", "FRW - Promotion");
		BrilabexAnalyticsLogger.logEvent(getActivity(), AnalyticsInterface.EventType.FRW, bundle);

		final InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(getActivity());
		infinarioLogger.track("FRW Email", new AppStateInfinarioProvider(getActivity()) {
			@SuppressWarnings("Unboxing")
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "action taken");
				attributes.put("action", emailEntered ? "email entered" : "skipped");
				attributes.put("email removed", mEmailRemoved);
				// The raw text is checked, so a name of only spaces counts as entered.
				attributes.put("name entered", !TextUtils.isEmpty(mNameTextView.getText()));
			}
		});

		if (emailEntered) {
			// Runs only after checkEmail succeeded, so mEmail holds the validated address here.
			infinarioLogger.updateEmail(getActivity(), mEmail);
		}

		final Bundle savedArguments = getArguments();
		final Bundle newArguments = new Bundle();
		newArguments.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_frw_welcome));

		// Without arguments, is_region_usa is left out, and FrwFragment reads its own default.
		if (savedArguments != null) {
			newArguments.putBoolean("is_region_usa", savedArguments.getBoolean("is_region_usa"));
		}

		// Replacing this fragment destroys its view, and that runs onDestroyView, which restores
		// the saved orientation.
		Fragments.getBuilder(getActivity(), R.id.layer_dashboard).forClass(FrwFragment.class).withTag("fragment_frw_downloading_tag").setData(newArguments).replace();
	}
}
