/*
 * Callback contract with two hooks: onPhotoChosen turns a picked photo Uri into a String, and
 * onWebViewOpenUri answers with a boolean for a URL and its referer.
 */
package com.brilabex.aura.events;

import android.net.Uri;

public interface CoreEventsListener {

    String onPhotoChosen(Uri uri);

    boolean onWebViewOpenUri(String url, String referer);

}
