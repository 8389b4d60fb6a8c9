package com.brilabex.aura.clazz;

/**
 * One satellite the GPS sees, as the engine passes it: where it is in the sky, its signal and
 * whether the last fix used it.
 */
public class SatelliteInfo {

	public final int azimuth;
	public final int elevation;
	public final int prn;
	public final int snr;
	public final boolean usedInFix;

	public SatelliteInfo(int azimuth, int elevation, int prn, int snr, boolean usedInFix)
	{
		this.azimuth = azimuth;
		this.elevation = elevation;
		this.prn = prn;
		this.snr = snr;
		this.usedInFix = usedInFix;
	}
}
