package fenronor.pd.internal;

import android.content.Context;

/**
 * The destination urls a screen of the module knows; the context it is made with is not kept.
 */
public final class AppContextHolder {
    /** Destination urls; none are known until a caller sets them. */
    public String[] urlsArray = new String[0];

    public AppContextHolder(Context context) {
    }
}
