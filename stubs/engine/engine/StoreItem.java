/*
 * The native engine's stand-in: one item of the engine's map store (a folder or a component),
 * kept in Engine.store.
 */
package engine;

public final class StoreItem {

	public final String id;
	public final String title;
	/** Id of the folder holding the item; null for the top list of the store. */
	public final String parentId;
	public final boolean folder;
	public final int index;
	/** Size in bytes. */
	public final long size;
	/** ISO code of the country the component covers. */
	public final String region;
	/** Needed by every map (fonts, voices). */
	public final boolean mandatory;
	public String iconUrl;
	/** Version of the installed data, null while not installed. */
	public String version;
	public boolean installed;
	public boolean updateAvailable;
	public boolean downloading;
	/** A map that carries the full-text search index (true for every map unless a test says otherwise). */
	public boolean fullText = true;

	private StoreItem(String id, String title, String parentId, boolean folder, int index, long size, String region, boolean mandatory) {
		this.id = id;
		this.title = title;
		this.parentId = parentId;
		this.folder = folder;
		this.index = index;
		this.size = size;
		this.region = region;
		this.mandatory = mandatory;
	}

	public static StoreItem folder(String id, String title, String parentId) {
		return new StoreItem(id, title, parentId, true, 0, 0, null, false);
	}

	public static StoreItem component(String id, String title, String parentId, int index, long size, String region, boolean mandatory) {
		return new StoreItem(id, title, parentId, false, index, size, region, mandatory);
	}

	/** A map of a country (not a mandatory part). */
	public boolean isMap() {
		return !folder && !mandatory;
	}
}
