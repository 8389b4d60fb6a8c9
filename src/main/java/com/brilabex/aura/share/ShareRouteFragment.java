package com.brilabex.aura.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import cz.talriria.bor3.offlinemaps.R;

import java.util.Map;

/**
 * Sharing of the route: while it is shared, others follow the position and the arrival time on a
 * link the engine makes. The user starts sharing (the link is then sent through the system's
 * share sheet), sends the link again or stops. The screen that opened it is told, when it is left,
 * whether the route is being shared.
 */
public class ShareRouteFragment extends AbstractScreenFragment {

	private TextView mStatus;
	private TextView mLink;
	private View mStartButton;
	private View mSendButton;
	private View mStopButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share_route, container, false);
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		if (toolbar != null) {
			toolbar.setTitle(R.string.anui_shareRoute_title);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mStatus = (TextView) view.findViewById(R.id.shareRouteStatus);
		mLink = (TextView) view.findViewById(R.id.shareRouteLink);
		mStartButton = view.findViewById(R.id.shareRouteStart);
		mSendButton = view.findViewById(R.id.shareRouteSend);
		mStopButton = view.findViewById(R.id.shareRouteStop);

		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSharing();
			}
		});
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLink(nativeGetSharingUrl());
			}
		});
		mStopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nativeStopSharing();
				track("stopped");
				updateViews();
			}
		});
		updateViews();
	}

	private void startSharing() {
		// Sharing is a licensed feature; without the licence it cannot be started.
		if (!LicenseInfo.nativeHasLocationShareLicense()) {
			updateViews();
			return;
		}
		String url = nativeStartSharing();
		if (TextUtils.isEmpty(url)) {
			SToast.makeText(getContext(), R.string.anui_shareRoute_failed, Toast.LENGTH_SHORT).show();
		} else {
			track("started");
			sendLink(url);
		}
		updateViews();
	}

	private void sendLink(String url) {
		if (TextUtils.isEmpty(url) || getActivity() == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, ResourceManager.getCoreString(getContext(), R.string.anui_shareRoute_message)
				.replace("%link%", url));
		startActivity(Intent.createChooser(intent, ResourceManager.getCoreString(getContext(), R.string.anui_shareRoute_title)));
	}

	private void updateViews() {
		if (mStatus == null) {
			return;
		}
		boolean sharing = nativeIsSharing();
		boolean licensed = LicenseInfo.nativeHasLocationShareLicense();
		final int status;
		if (sharing) {
			status = R.string.anui_shareRoute_sharing;
		} else if (licensed) {
			status = R.string.anui_shareRoute_notSharing;
		} else {
			status = R.string.anui_shareRoute_locked;
		}
		mStatus.setText(ResourceManager.getCoreString(getContext(), status));
		String url = sharing ? nativeGetSharingUrl() : null;
		mLink.setText(url == null ? "" : url);
		mLink.setVisibility(url == null ? View.GONE : View.VISIBLE);
		mStartButton.setVisibility(!sharing && licensed ? View.VISIBLE : View.GONE);
		mSendButton.setVisibility(sharing ? View.VISIBLE : View.GONE);
		mStopButton.setVisibility(sharing ? View.VISIBLE : View.GONE);
	}

	private void track(final String action) {
		InfinarioAnalyticsLogger.getInstance(getContext()).track("Glympse", new SimpleRouteInfoInfinarioProvider() {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("action", action);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mStatus = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class, true);
		if (callback != null) {
			callback.onFragmentFinished(nativeIsSharing());
		}
	}

	/** Whether the route is being shared now. */
	public static native boolean nativeIsSharing();

	/** Starts sharing the route; the link others follow it on, null when sharing could not start. */
	public static native String nativeStartSharing();

	/** The link of the sharing in progress, null when none is. */
	public static native String nativeGetSharingUrl();

	public static native void nativeStopSharing();
}
