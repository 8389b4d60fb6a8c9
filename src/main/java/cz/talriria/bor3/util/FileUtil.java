package cz.talriria.bor3.util;

import android.os.Build;
import android.os.StatFs;

/**
 * File system helpers.
 */
public class FileUtil {

	/**
	 * @return the number of bytes available to the application on the file system holding the path
	 * @throws IllegalArgumentException if the path is null or its file system cannot be read
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableBytes(String path) throws IllegalArgumentException {
		if(path == null) {
			throw new IllegalArgumentException("No path");
		}
		// StatFs itself throws IllegalArgumentException for a path it cannot stat.
		final StatFs stat = new StatFs(path);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return stat.getAvailableBytes();
		}
		return (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
	}
}
