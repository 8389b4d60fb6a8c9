package cz.talriria.bor3.network;

import android.content.Intent;

import cz.talriria.bor3.Log;

/**
 * Requester of an in-app purchase, handed to BorActivity.sendPurchaseIntent. When the purchase
 * screen closes, BorActivity reports the outcome through
 * {@link #purchaseCompleted(boolean, Intent)}, which logs it.
 */
public class InAppServiceProxy
{
    private static final Log sLog = new Log(InAppServiceProxy.class.getSimpleName());

    /**
     * Records the result of the purchase screen in the log.
     * @param ok True if the purchase screen returned RESULT_OK.
     * @param data The data returned by the purchase screen (may be null).
     */
    public synchronized void purchaseCompleted(boolean ok, Intent data)
    {
        sLog.i("Purchase completed: " + (ok ? "OK" : "cancelled or failed"));
    }
}
