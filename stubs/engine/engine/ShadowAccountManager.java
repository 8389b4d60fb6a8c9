/*
 * The native engine's stand-in for AccountManager's native methods (Robolectric shadow): the
 * account and the newsletter sign-ups kept in Engine.
 */
package engine;

import com.brilabex.aura.network.AccountManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AccountManager.class)
public class ShadowAccountManager {

	@Implementation
	protected static boolean nativeIsLoggedIn() {
		return Engine.accountEmail != null;
	}

	@Implementation
	protected static String nativeGetUserName() {
		return Engine.accountEmail;
	}

	@Implementation
	protected static void nativeSendUserMail(String email, String name, String source) {
		Engine.newsletter.add(new String[]{email, name, source});
	}
}
