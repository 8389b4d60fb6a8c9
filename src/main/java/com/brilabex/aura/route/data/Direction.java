/*
 * Turns numeric route-instruction codes into Android drawable resource ids for the manoeuvre icon
 * shown to the user. createInstructionDrawable handles plain turns, exits, ferries, tunnels,
 * borders and route endpoints itself. It passes each of the sixteen roundabout codes, with the
 * exit number, to createRbInstructionDrawable, which picks an icon by angle family and exit. The
 * class keeps no state, so its methods can be called in any order.
 */
package com.brilabex.aura.route.data;

import cz.talriria.bor3.offlinemaps.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only constants and static lookups, with no fields that change, so the same code and exit
 * always give the same resource id.
 */
public final class Direction {

	/**
	 * Marks int parameters that should carry one of the DIRECTION_ codes. Its SOURCE retention
	 * drops it from the class file, and it lists no allowed values, so nothing checks the argument
	 * and any int can still be passed.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DirectionInstructions {

	}

	/*
	  * ! defines directions in instruction text.
	  */
	public final static int DIRECTION_KEEP_RIGHT = 0, DIRECTION_KEEP_LEFT = 2;
	/**
	 * Turn codes come in pairs: each right code is a multiple of four and its left twin is two
	 * higher, for example easy right 4 and easy left 6. The codes are not contiguous, so gaps such
	 * as 1, 3 or 5 fall to the default branch and give 0.
	 */
	public final static int DIRECTION_EASY_RIGHT = 4, DIRECTION_EASY_LEFT = 6;
	public final static int DIRECTION_RIGHT = 8, DIRECTION_LEFT = 10;
	public final static int DIRECTION_SHARP_RIGHT = 12, DIRECTION_SHARP_LEFT = 14;
	/**
	 * VIA, END and START all map to the same finish icon, so a caller cannot tell the three apart
	 * by icon alone.
	 */
	public final static int DIRECTION_VIA = 15, DIRECTION_END = 19, DIRECTION_START = 20;
	/**
	 * STRAIGHT and FOLLOW share the straight icon.
	 */
	public final static int DIRECTION_STRAIGHT = 16;
	/**
	 * Non-UK roundabout codes fill 23 to 30 and UK ones fill 32 to 39, so 31 is a gap. The compass
	 * suffix sets the angle family in both sets alike: SE gives 45, E 90, NE 135, N 180, NW 225, W
	 * 270, SW 315 and S 360.
	 */
	public final static int DIRECTION_RB_SE = 23, DIRECTION_RB_NE = 25, DIRECTION_RB_E = 24;
	public final static int DIRECTION_RB_N = 26, DIRECTION_RB_NW = 27, DIRECTION_RB_W = 28;
	public final static int DIRECTION_RB_SW = 29, DIRECTION_RB_S = 30, DIRECTION_RB_UK_S = 32;
	public final static int DIRECTION_RB_UK_SW = 33, DIRECTION_RB_UK_W = 34, DIRECTION_RB_UK_NW = 35;
	public final static int DIRECTION_RB_UK_N = 36, DIRECTION_RB_UK_NE = 37, DIRECTION_RB_UK_E = 38;
	public final static int DIRECTION_RB_UK_SE = 39, DIRECTION_FERRY = 40, DIRECTION_STATE_BOUNDARY = 41;
	public final static int DIRECTION_FOLLOW = 42, DIRECTION_EXIT_RIGHT = 43, DIRECTION_EXIT_LEFT = 44;
	/**
	 * The U-turn codes 17 and 18 sit between STRAIGHT (16) and END (19) in value, although they
	 * are declared last.
	 */
	public final static int DIRECTION_MOTORWAY = 45, DIRECTION_TUNNEL = 50, DIRECTION_UTURN_RIGHT = 17;
	public final static int DIRECTION_UTURN_LEFT = 18;

	/**
	 * Private constructor stops instantiation; every member is static.
	 */
	private Direction() {
	}

	/**
	 * create drawable based on route instructions
	 *
	 * @param instruction key instructions
	 * @param roundExit   roundabout exit index, used only for roundabout instructions
	 * @return instruction drawable, 0 for unknown instruction
	 */
	public static int createInstructionDrawable(@DirectionInstructions int instruction, int roundExit) {
		// Every branch, default included, assigns this value, so the single return always has
		// something to give back.
		int drawable;
		// Each case ends in break, so the order of the cases has no effect on the result.
		switch (instruction) {
			case Direction.DIRECTION_KEEP_LEFT:
				drawable = R.drawable.direction_left_keep;
				break;
			case Direction.DIRECTION_KEEP_RIGHT:
				drawable = R.drawable.direction_right_keep;
				break;
			case Direction.DIRECTION_LEFT:
				drawable = R.drawable.direction_left_90;
				break;
			case Direction.DIRECTION_RIGHT:
				drawable = R.drawable.direction_right_90;
				break;
			case Direction.DIRECTION_SHARP_LEFT:
				drawable = R.drawable.direction_left_135;
				break;
			case Direction.DIRECTION_SHARP_RIGHT:
				drawable = R.drawable.direction_right_135;
				break;
			case Direction.DIRECTION_EASY_LEFT:
				drawable = R.drawable.direction_left_45;
				break;
			case Direction.DIRECTION_EASY_RIGHT:
				drawable = R.drawable.direction_right_45;
				break;
			case Direction.DIRECTION_FERRY:
				drawable = R.drawable.direction_ferry;
				break;
			case Direction.DIRECTION_FOLLOW:
				drawable = R.drawable.direction_straight;
				break;
			case Direction.DIRECTION_STRAIGHT:
				drawable = R.drawable.direction_straight;
				break;
			case Direction.DIRECTION_EXIT_RIGHT:
				drawable = R.drawable.direction_exit_right;
				break;
			case Direction.DIRECTION_EXIT_LEFT:
				drawable = R.drawable.direction_exit_left;
				break;
			case Direction.DIRECTION_UTURN_RIGHT:
				drawable = R.drawable.direction_right_180;
				break;
			case Direction.DIRECTION_UTURN_LEFT:
				drawable = R.drawable.direction_left_180;
				break;
			case Direction.DIRECTION_STATE_BOUNDARY:
				drawable = R.drawable.direction_border_crossing;
				break;
			case Direction.DIRECTION_MOTORWAY:
				drawable = R.drawable.direction_highway;
				break;
			case Direction.DIRECTION_TUNNEL:
				drawable = R.drawable.direction_tunnel;
				break;
			// Only these sixteen codes read roundExit; every other branch ignores it. For example,
			// RB_E with exit 3 is passed on and comes back as direction_round_90_3.
			case Direction.DIRECTION_RB_UK_S:
			case Direction.DIRECTION_RB_UK_SW:
			case Direction.DIRECTION_RB_UK_W:
			case Direction.DIRECTION_RB_UK_NW:
			case Direction.DIRECTION_RB_UK_N:
			case Direction.DIRECTION_RB_UK_NE:
			case Direction.DIRECTION_RB_UK_E:
			case Direction.DIRECTION_RB_UK_SE:
			case Direction.DIRECTION_RB_SE:
			case Direction.DIRECTION_RB_NE:
			case Direction.DIRECTION_RB_E:
			case Direction.DIRECTION_RB_N:
			case Direction.DIRECTION_RB_NW:
			case Direction.DIRECTION_RB_W:
			case Direction.DIRECTION_RB_SW:
			case Direction.DIRECTION_RB_S:
				drawable = createRbInstructionDrawable(instruction, roundExit);
				break;
			// All three endpoint codes reuse the finish icon.
			case Direction.DIRECTION_START:
			case Direction.DIRECTION_VIA:
			case Direction.DIRECTION_END:
				drawable = R.drawable.direction_finish;
				break;
			// Codes with no case, such as 31 or 1, give 0. Android never uses 0 as a valid
			// resource id, so callers must treat it as "no icon".
			default:
				drawable = 0;
				break;
		}
		return drawable;
	}

	/**
	 * Create roundabout instruction drawable based on instruction type and exit index.
	 * An unknown exit index falls through to the following cases and ends with 0.
	 *
	 * @param instruction key instructions
	 * @param roundExit   roundabout exit index
	 * @return instruction drawable for current situation
	 */
	@SuppressWarnings("all")
	private static int createRbInstructionDrawable(int instruction, int roundExit) {
		// The outer switch picks the angle family. Each inner switch covers exits 1 to 8 and
		// returns at once, with no break and no default, so a miss drops into the next case
		// label's inner switch.
		switch (instruction) {
			// For example, RB_SE with exit 9 misses here, then falls through RB_E, RB_NE and every
			// later block. Each of them misses 9 too, until default returns 0.
			case DIRECTION_RB_SE:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_45_1;
					case 2:
						return R.drawable.direction_round_45_2;
					case 3:
						return R.drawable.direction_round_45_3;
					case 4:
						return R.drawable.direction_round_45_4;
					case 5:
						return R.drawable.direction_round_45_5;
					case 6:
						return R.drawable.direction_round_45_6;
					case 7:
						return R.drawable.direction_round_45_7;
					case 8:
						return R.drawable.direction_round_45_8;
				}
			// Falling through never gives a wrong icon only because every block covers exactly the
			// same exits. If exit 9 were added to just one block, every instruction listed above
			// it would fall into that block and show its icon.
			case DIRECTION_RB_E:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_90_1;
					case 2:
						return R.drawable.direction_round_90_2;
					case 3:
						return R.drawable.direction_round_90_3;
					case 4:
						return R.drawable.direction_round_90_4;
					case 5:
						return R.drawable.direction_round_90_5;
					case 6:
						return R.drawable.direction_round_90_6;
					case 7:
						return R.drawable.direction_round_90_7;
					case 8:
						return R.drawable.direction_round_90_8;
				}
			// RB_NE uses the 135 family, for example exit 2 gives direction_round_135_2.
			case DIRECTION_RB_NE:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_135_1;
					case 2:
						return R.drawable.direction_round_135_2;
					case 3:
						return R.drawable.direction_round_135_3;
					case 4:
						return R.drawable.direction_round_135_4;
					case 5:
						return R.drawable.direction_round_135_5;
					case 6:
						return R.drawable.direction_round_135_6;
					case 7:
						return R.drawable.direction_round_135_7;
					case 8:
						return R.drawable.direction_round_135_8;

				}
			// RB_N uses the 180 family.
			case DIRECTION_RB_N:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_180_1;
					case 2:
						return R.drawable.direction_round_180_2;
					case 3:
						return R.drawable.direction_round_180_3;
					case 4:
						return R.drawable.direction_round_180_4;
					case 5:
						return R.drawable.direction_round_180_5;
					case 6:
						return R.drawable.direction_round_180_6;
					case 7:
						return R.drawable.direction_round_180_7;
					case 8:
						return R.drawable.direction_round_180_8;
				}
			// RB_NW uses the 225 family.
			case DIRECTION_RB_NW:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_225_1;
					case 2:
						return R.drawable.direction_round_225_2;
					case 3:
						return R.drawable.direction_round_225_3;
					case 4:
						return R.drawable.direction_round_225_4;
					case 5:
						return R.drawable.direction_round_225_5;
					case 6:
						return R.drawable.direction_round_225_6;
					case 7:
						return R.drawable.direction_round_225_7;
					case 8:
						return R.drawable.direction_round_225_8;
				}
			// RB_W uses the 270 family.
			case DIRECTION_RB_W:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_270_1;
					case 2:
						return R.drawable.direction_round_270_2;
					case 3:
						return R.drawable.direction_round_270_3;
					case 4:
						return R.drawable.direction_round_270_4;
					case 5:
						return R.drawable.direction_round_270_5;
					case 6:
						return R.drawable.direction_round_270_6;
					case 7:
						return R.drawable.direction_round_270_7;
					case 8:
						return R.drawable.direction_round_270_8;
				}
			// RB_SW uses the 315 family.
			case DIRECTION_RB_SW:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_315_1;
					case 2:
						return R.drawable.direction_round_315_2;
					case 3:
						return R.drawable.direction_round_315_3;
					case 4:
						return R.drawable.direction_round_315_4;
					case 5:
						return R.drawable.direction_round_315_5;
					case 6:
						return R.drawable.direction_round_315_6;
					case 7:
						return R.drawable.direction_round_315_7;
					case 8:
						return R.drawable.direction_round_315_8;
				}
			// RB_S uses the 360 family. This is the last non-UK block, so a miss here goes on into
			// the UK blocks below.
			case DIRECTION_RB_S:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_360_1;
					case 2:
						return R.drawable.direction_round_360_2;
					case 3:
						return R.drawable.direction_round_360_3;
					case 4:
						return R.drawable.direction_round_360_4;
					case 5:
						return R.drawable.direction_round_360_5;
					case 6:
						return R.drawable.direction_round_360_6;
					case 7:
						return R.drawable.direction_round_360_7;
					case 8:
						return R.drawable.direction_round_360_8;
				}
			// The UK blocks follow the same compass-to-angle mapping as the non-UK ones but return
			// the uk_ drawables. They are listed in reverse compass order, which only changes the
			// path a miss takes, never the result.
			case DIRECTION_RB_UK_S:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_360_1;
					case 2:
						return R.drawable.direction_round_uk_360_2;
					case 3:
						return R.drawable.direction_round_uk_360_3;
					case 4:
						return R.drawable.direction_round_uk_360_4;
					case 5:
						return R.drawable.direction_round_uk_360_5;
					case 6:
						return R.drawable.direction_round_uk_360_6;
					case 7:
						return R.drawable.direction_round_uk_360_7;
					case 8:
						return R.drawable.direction_round_uk_360_8;
				}
			// RB_UK_SW uses the uk 315 family.
			case DIRECTION_RB_UK_SW:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_315_1;
					case 2:
						return R.drawable.direction_round_uk_315_2;
					case 3:
						return R.drawable.direction_round_uk_315_3;
					case 4:
						return R.drawable.direction_round_uk_315_4;
					case 5:
						return R.drawable.direction_round_uk_315_5;
					case 6:
						return R.drawable.direction_round_uk_315_6;
					case 7:
						return R.drawable.direction_round_uk_315_7;
					case 8:
						return R.drawable.direction_round_uk_315_8;
				}
			// RB_UK_W uses the uk 270 family.
			case DIRECTION_RB_UK_W:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_270_1;
					case 2:
						return R.drawable.direction_round_uk_270_2;
					case 3:
						return R.drawable.direction_round_uk_270_3;
					case 4:
						return R.drawable.direction_round_uk_270_4;
					case 5:
						return R.drawable.direction_round_uk_270_5;
					case 6:
						return R.drawable.direction_round_uk_270_6;
					case 7:
						return R.drawable.direction_round_uk_270_7;
					case 8:
						return R.drawable.direction_round_uk_270_8;
				}
			// RB_UK_NW uses the uk 225 family.
			case DIRECTION_RB_UK_NW:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_225_1;
					case 2:
						return R.drawable.direction_round_uk_225_2;
					case 3:
						return R.drawable.direction_round_uk_225_3;
					case 4:
						return R.drawable.direction_round_uk_225_4;
					case 5:
						return R.drawable.direction_round_uk_225_5;
					case 6:
						return R.drawable.direction_round_uk_225_6;
					case 7:
						return R.drawable.direction_round_uk_225_7;
					case 8:
						return R.drawable.direction_round_uk_225_8;
				}
			// RB_UK_N uses the uk 180 family.
			case DIRECTION_RB_UK_N:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_180_1;
					case 2:
						return R.drawable.direction_round_uk_180_2;
					case 3:
						return R.drawable.direction_round_uk_180_3;
					case 4:
						return R.drawable.direction_round_uk_180_4;
					case 5:
						return R.drawable.direction_round_uk_180_5;
					case 6:
						return R.drawable.direction_round_uk_180_6;
					case 7:
						return R.drawable.direction_round_uk_180_7;
					case 8:
						return R.drawable.direction_round_uk_180_8;
				}
			// RB_UK_NE uses the uk 135 family.
			case DIRECTION_RB_UK_NE:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_135_1;
					case 2:
						return R.drawable.direction_round_uk_135_2;
					case 3:
						return R.drawable.direction_round_uk_135_3;
					case 4:
						return R.drawable.direction_round_uk_135_4;
					case 5:
						return R.drawable.direction_round_uk_135_5;
					case 6:
						return R.drawable.direction_round_uk_135_6;
					case 7:
						return R.drawable.direction_round_uk_135_7;
					case 8:
						return R.drawable.direction_round_uk_135_8;
				}
			// RB_UK_E uses the uk 90 family.
			case DIRECTION_RB_UK_E:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_90_1;
					case 2:
						return R.drawable.direction_round_uk_90_2;
					case 3:
						return R.drawable.direction_round_uk_90_3;
					case 4:
						return R.drawable.direction_round_uk_90_4;
					case 5:
						return R.drawable.direction_round_uk_90_5;
					case 6:
						return R.drawable.direction_round_uk_90_6;
					case 7:
						return R.drawable.direction_round_uk_90_7;
					case 8:
						return R.drawable.direction_round_uk_90_8;
				}
			// RB_UK_SE is the last block, so any exit it does not match goes straight on to
			// default.
			case DIRECTION_RB_UK_SE:
				switch (roundExit) {
					case 1:
						return R.drawable.direction_round_uk_45_1;
					case 2:
						return R.drawable.direction_round_uk_45_2;
					case 3:
						return R.drawable.direction_round_uk_45_3;
					case 4:
						return R.drawable.direction_round_uk_45_4;
					case 5:
						return R.drawable.direction_round_uk_45_5;
					case 6:
						return R.drawable.direction_round_uk_45_6;
					case 7:
						return R.drawable.direction_round_uk_45_7;
					case 8:
						return R.drawable.direction_round_uk_45_8;
				}
			// Reached by any roundabout exit outside 1 to 8, including 0 and negative values,
			// after falling through every block. Also reached by a non-roundabout code, which the
			// public method never forwards here.
			default:
				return 0;
		}
	}
}
