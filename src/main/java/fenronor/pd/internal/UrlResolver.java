package fenronor.pd.internal;

import fenronor.pd.service.poi.POI;

/**
 * The destination urls of a list, the facility the user is in, and where the list was opened from.
 */
public final class UrlResolver {
    public final String[] urls;
    public final POI facility;
    /** Set by the list: what the user came from (the list, then the row chosen). */
    public String from;

    public UrlResolver(String[] urls, POI facility) {
        this.urls = urls;
        this.facility = facility;
    }
}
