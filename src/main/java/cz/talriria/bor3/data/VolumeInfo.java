package cz.talriria.bor3.data;

/**
 * One volume of the volume daemon (vold) configuration: its label and the directory it is
 * mounted to.
 */
public class VolumeInfo {
	
	/**
	 * Name of the volume, for example "sdcard".
	 */
	public String label;
	
	/**
	 * Directory the volume is mounted to, for example "/mnt/sdcard".
	 */
	public String mountPoint;
	
	public VolumeInfo(String label, String mountPoint) {
		this.label = label;
		this.mountPoint = mountPoint;
	}

	@Override
	public String toString() {
		return label + " -> " + mountPoint;
	}
}
