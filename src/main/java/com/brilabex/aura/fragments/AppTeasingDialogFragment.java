/*
 * Promotes an external app from a teasing dialog. On creation it checks whether the package from
 * getFeaturePackage is installed. That cached flag then picks the main button label, and whether a
 * click opens the app or sends the user to the store with the subclass's UTM source and campaign.
 */
package com.brilabex.aura.fragments;

import android.content.Context;
import android.os.Bundle;

import com.brilabex.aura.helper.PackageHelper;

import cz.talriria.bor3.offlinemaps.R;

abstract public class AppTeasingDialogFragment extends TeasingDialogFragment {

	protected boolean mPackageInstalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked only once here, so the label and the click action keep reflecting the state at
		// creation even if the app is installed while the dialog is open.
		mPackageInstalled = PackageHelper.isPackageInstalled(getFeaturePackage(), getContext());
	}

	@Override
	protected int getMainButtonText() {
		return mPackageInstalled ? R.string.anui_tripomatic_open : R.string.anui_tripomatic_download;
	}

	@Override
	protected void onMainButtonClicked() {
		final Context context = getContext();
		if (mPackageInstalled) {
			onAppOpenClicked(context);
			PackageHelper.openApp(getFeaturePackage(), context);
		} else {
			onAppInstallClicked(context);
			PackageHelper.visitStoreForApp(getFeaturePackage(), context, getUtmSource(), getUtmCampaign());
		}
	}

	protected abstract String getFeaturePackage();

	protected abstract void onAppInstallClicked(Context context);

	protected abstract void onAppOpenClicked(Context context);

	protected abstract String getUtmSource();

	protected abstract String getUtmCampaign();
}
