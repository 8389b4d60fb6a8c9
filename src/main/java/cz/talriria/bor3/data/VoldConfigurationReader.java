package cz.talriria.bor3.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the volumes of the volume daemon configuration file vold.fstab. Each volume is one line
 * "dev_mount &lt;label&gt; &lt;mount_point&gt; &lt;partition&gt; &lt;sysfs_path&gt; ...";
 * text after '#' is a comment.
 */
public class VoldConfigurationReader {
	
	private static final String DEV_MOUNT = "dev_mount";
	
	private final BufferedReader mReader;
	
	/**
	 * Opens the configuration file.
	 * @param file The configuration file.
	 * @throws FileNotFoundException if the file cannot be opened.
	 */
	public VoldConfigurationReader(File file) throws FileNotFoundException {
		mReader = new BufferedReader(new FileReader(file));
	}
	
	/**
	 * Reads the next volume.
	 * @return The next volume, or null at the end of the file.
	 * @throws IOException if the file cannot be read.
	 */
	public VolumeInfo readRecord() throws IOException {
		String line;
		while ((line = readLine()) != null) {
			String fields[] = line.split("\\s+");
			if (fields.length < 3 || !DEV_MOUNT.equals(fields[0])) {
				continue;
			}
			// Some vendors append options to the mount point after a colon
			// ("/mnt/sdcard:auto"); they are not part of the path.
			String mountPoint = fields[2];
			int colon = mountPoint.indexOf(':');
			if (colon >= 0) {
				mountPoint = mountPoint.substring(0, colon);
			}
			return new VolumeInfo(fields[1], mountPoint);
		}
		return null;
	}
	
	public void close() throws IOException {
		mReader.close();
	}
	
	/**
	 * Returns the next line that is not empty once its comment is removed.
	 * @return The trimmed line without comment, or null at the end of the file.
	 * @throws IOException if the file cannot be read.
	 */
	protected String readLine() throws IOException {
		String line;
		while ((line = mReader.readLine()) != null) {
			int comment = line.indexOf('#');
			if (comment >= 0) {
				line = line.substring(0, comment);
			}
			line = line.trim();
			if (line.length() > 0) {
				return line;
			}
		}
		return null;
	}
}
