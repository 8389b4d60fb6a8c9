/*
 * Base content URI that SearchLogProvider builds SEARCH_URI on; package-private, so visible only
 * within this package.
 */
package com.brilabex.aura.log;

import android.net.Uri;

public class SearchLogProviderContract {
    static final Uri AUTHORITY_URI = Uri.parse("content://cz.talriria.bor3.offlinemaps");
}
