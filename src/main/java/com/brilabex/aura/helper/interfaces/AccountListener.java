/*
 * Callbacks for the login result and its status, waiting-dialog display and message, toast text,
 * and download completion, registered as a core event listener.
 */
package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.NativeMethodsHelper;
import com.brilabex.aura.network.AccountManager;

public interface AccountListener extends NativeMethodsHelper.CoreEventListener {
    void onLoginFinished(Boolean success, AccountManager.ELoginStatus status);

    void showWaitingDialog();

    void showWaitingDialogMessage(Integer resId);

    void displayToast(String message);

    void onDownloadCompleted();
}
