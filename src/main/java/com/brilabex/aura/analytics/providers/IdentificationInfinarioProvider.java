/*
 * Extends the device-state attributes with identity data: the device year class when a context
 * exists, the push registration id from C2DMessaging, and the account email.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;
import android.text.TextUtils;

import com.brilabex.aura.c2dm.C2DMessaging;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.utils.YearClassUtils;

import java.util.Map;

public class IdentificationInfinarioProvider extends AppStateInfinarioProvider {

	public IdentificationInfinarioProvider(Context context) {
		super(context);
	}

	@Override
	public void fillAttributes(Map<String, Object> attrs) {
		super.fillAttributes(attrs);
		if (null != mContext) {
			attrs.put("device year class", YearClassUtils.get(mContext));
		}
		attrs.put("google_push_notification_id", C2DMessaging.getRegistrationId(mContext));

		// The email is added only for a logged-in account with a non-empty user name; otherwise
		// the key is left out.
		if (AccountManager.nativeIsLoggedIn()) {
			final String username = AccountManager.nativeGetUserName();
			if (!TextUtils.isEmpty(username)) {
				attrs.put("email", username);
			}
		}
	}
}
