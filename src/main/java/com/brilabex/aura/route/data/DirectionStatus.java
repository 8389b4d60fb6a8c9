package com.brilabex.aura.route.data;

/**
 * The next manoeuvre, filled in by the core: whether there is one, its instruction code
 * (Direction.DIRECTION_*), the roundabout exit and the distance to it (m).
 */
public class DirectionStatus {

	public boolean bValidPrimary;
	public int nPrimaryInstruction;
	public int nPrimaryRoundExit;
	public int nDistance;

	public DirectionStatus(boolean validPrimary, int primaryInstruction, int primaryRoundExit, int distance) {
		bValidPrimary = validPrimary;
		nPrimaryInstruction = primaryInstruction;
		nPrimaryRoundExit = primaryRoundExit;
		nDistance = distance;
	}

	/**
	 * Drawable of the manoeuvre, 0 when there is none or it has no picture.
	 */
	public int getPrimaryInstructionDrawable() {
		return bValidPrimary ? Direction.createInstructionDrawable(nPrimaryInstruction, nPrimaryRoundExit) : 0;
	}
}
