package com.brilabex.aura.network;

/**
 * The user's account with the engine's online services.
 */
public class AccountManager {

    /**
     * Outcome of a login, told to the account listeners.
     */
    public enum ELoginStatus {
        eLoggedIn,
        eLoggedOut,
        eLoginFailed
    }

    public static native boolean nativeIsLoggedIn();

    /**
     * @return the e-mail address the user logged in with, null when logged out
     */
    public static native String nativeGetUserName();

    /**
     * Sends the user's e-mail address and name to the newsletter; source tells where it was entered.
     */
    public static native void nativeSendUserMail(String email, String name, String source);
}
