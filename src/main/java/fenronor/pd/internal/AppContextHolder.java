package fenronor.pd.internal;

import android.content.Context;

/**
 * The application context of a screen of the module, with the destination urls it knows.
 */
public final class AppContextHolder {
    public final Context context;
    /** Destination urls; none are known until a caller sets them. */
    public String[] urlsArray = new String[0];

    public AppContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
