package cz.talriria.bor3.data;

/**
 * An external storage (memory card) the data directory can be placed on.
 * Two instances are equal when they have the same path, so a storage found under several
 * labels is kept only once in a set.
 */
public class mmc {
	
	/**
	 * Name shown to the user.
	 */
	public final String label;
	
	/**
	 * Directory on the storage in which the data directory is created.
	 */
	public final String path;
	
	/**
	 * Free space on the storage in bytes, measured when this record was made.
	 */
	public final long availBytes;
	
	public final DataManager.DataDirectoryType type;
	
	public mmc(String label, String path, long availBytes, DataManager.DataDirectoryType type) {
		this.label = label;
		this.path = path;
		this.availBytes = availBytes;
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof mmc)) {
			return false;
		}
		mmc other = (mmc) o;
		return path == null ? other.path == null : path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
