package com.brilabex.aura.map.data;

/**
 * One lane of the lane assistant, as the core packs it into an int: the lane's arrows in the low
 * 16 bits, bit 16 set for a lane drawn mirrored (left-hand traffic), bit 17 for a lane to take.
 */
public class LaneAssistItem {

	private static final int DIRECTION_MASK = 0xFFFF;
	private static final int FLAG_INVERSE = 1 << 16;
	private static final int FLAG_HIGHLIGHTED = 1 << 17;

	private final int mLaneData;

	public LaneAssistItem(int laneData) {
		mLaneData = laneData;
	}

	/** The packed lane, as the core sent it. */
	public int getLaneData() {
		return mLaneData;
	}

	public int getLaneDirection() {
		return mLaneData & DIRECTION_MASK;
	}

	public boolean isInverse() {
		return (mLaneData & FLAG_INVERSE) != 0;
	}

	public boolean isHighlighted() {
		return (mLaneData & FLAG_HIGHLIGHTED) != 0;
	}
}
