/*
 * Fixed integer codes for four directions and four lettered buttons, numbered 0 to 7 with the
 * directions first.
 */
package com.draratro.seconddisplay.functions.gamepad;

public interface Key {
	public static final int	LEFT	= 0;
	public static final int	UP 	= 1;
	public static final int	RIGHT    = 2;
	public static final int	DOWN    = 3;
	public static final int	A    = 4;
	public static final int	B    = 5;
	public static final int	C    = 6;
	public static final int	D    = 7;
}
