/*
 * Shared sound identifiers, two more int codes and a mutable global sound switch.
 */
package org.vv.business;

public class Commons {

	public static final int SOUND_WIN = 0;
	public static final int SOUND_LEVEL = 1;

	public static final int D0 = 2;
	public static final int D1 = 3;

	public static boolean isOpenSound = true;

}
