package cz.talriria.bor3.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the mounted file systems from /proc/mounts, one {@link Record} per line.
 */
public class ProcMountsReader {
	
	private static final String PROC_MOUNTS = "/proc/mounts";
	
	/**
	 * One line of /proc/mounts: "device mount_point type options dump pass".
	 */
	public static class Record {
		public String device;
		public String mountPoint;
		public String type;
		public String options;
		
		public Record(String device, String mountPoint, String type, String options) {
			this.device = device;
			this.mountPoint = mountPoint;
			this.type = type;
			this.options = options;
		}

		@Override
		public String toString() {
			return device + " on " + mountPoint + " type " + type + " (" + options + ")";
		}
	}
	
	private final BufferedReader mReader;
	
	/**
	 * Opens /proc/mounts.
	 * @throws FileNotFoundException if /proc/mounts cannot be opened.
	 */
	public ProcMountsReader() throws FileNotFoundException {
		this(new File(PROC_MOUNTS));
	}
	
	/**
	 * Opens a file in the format of /proc/mounts.
	 * @throws FileNotFoundException if the file cannot be opened.
	 */
	ProcMountsReader(File file) throws FileNotFoundException {
		mReader = new BufferedReader(new FileReader(file));
	}
	
	/**
	 * Reads the next mount.
	 * @return The next record, or null at the end of the file.
	 * @throws IOException if the file cannot be read.
	 */
	public Record readRecord() throws IOException {
		String line;
		while ((line = mReader.readLine()) != null) {
			String fields[] = line.trim().split("\\s+");
			// Lines without at least a device and a mount point are skipped.
			if (fields.length < 2) {
				continue;
			}
			return new Record(
					unescape(fields[0]),
					unescape(fields[1]),
					fields.length > 2 ? fields[2] : "",
					fields.length > 3 ? fields[3] : "");
		}
		return null;
	}
	
	public void close() throws IOException {
		mReader.close();
	}
	
	/**
	 * The kernel writes space, tab, newline and backslash in paths as octal escapes ("\040" for a
	 * space); they are turned back into the characters.
	 */
	private static String unescape(String field) {
		if (field.indexOf('\\') < 0) {
			return field;
		}
		StringBuilder sb = new StringBuilder(field.length());
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == '\\' && i + 3 < field.length() && isOctal(field, i + 1)) {
				sb.append((char) Integer.parseInt(field.substring(i + 1, i + 4), 8));
				i += 3;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static boolean isOctal(String field, int start) {
		for (int i = start; i < start + 3; i++) {
			char c = field.charAt(i);
			if (c < '0' || c > '7') {
				return false;
			}
		}
		return true;
	}
}
