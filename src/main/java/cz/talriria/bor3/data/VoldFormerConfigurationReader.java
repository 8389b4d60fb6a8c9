package cz.talriria.bor3.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the volumes of the former volume daemon configuration file vold.conf. Each volume is a
 * block
 * <pre>
 * volume_sdcard {
 *     media_path     /devices/platform/msm_sdcc.2/mmc_host/mmc1
 *     media_type     mmc
 *     mount_point    /sdcard
 * }
 * </pre>
 * whose label is the name after "volume_". Blocks without a mount_point are skipped.
 */
public class VoldFormerConfigurationReader extends VoldConfigurationReader {
	
	private static final String VOLUME_PREFIX = "volume_";
	private static final String MOUNT_POINT = "mount_point";
	
	public VoldFormerConfigurationReader(File file) throws FileNotFoundException {
		super(file);
	}

	@Override
	public VolumeInfo readRecord() throws IOException {
		String label = null;
		String mountPoint = null;
		String line;
		while ((line = readLine()) != null) {
			if (label == null) {
				// Outside a block only a block header matters.
				if (line.startsWith(VOLUME_PREFIX)) {
					label = line.substring(VOLUME_PREFIX.length()).split("[\\s{]", 2)[0];
					mountPoint = null;
					// A header may carry the whole block on one line.
					int open = line.indexOf('{');
					if (open >= 0) {
						line = line.substring(open + 1).trim();
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			if (line.startsWith("{")) {
				line = line.substring(1).trim();
			}
			int close = line.indexOf('}');
			String content = close >= 0 ? line.substring(0, close).trim() : line;
			String fields[] = content.split("\\s+", 2);
			if (fields.length == 2 && MOUNT_POINT.equals(fields[0])) {
				mountPoint = fields[1].trim();
			}
			if (close >= 0) {
				if (mountPoint != null) {
					return new VolumeInfo(label, mountPoint);
				}
				label = null;
			}
		}
		// A block cut off by the end of the file still counts if it named its mount point.
		if (label != null && mountPoint != null) {
			return new VolumeInfo(label, mountPoint);
		}
		return null;
	}
}
