package fenronor.pd.internal;

import fenronor.pd.service.poi.POI;

/**
 * Where a list of destination urls was opened from; the urls and the facility the user is in,
 * which it is made with, are not kept.
 */
public final class UrlResolver {
    /** Set by the list: what the user came from (the list, then the row chosen). */
    public String from;

    public UrlResolver(String[] urls, POI facility) {
    }
}
