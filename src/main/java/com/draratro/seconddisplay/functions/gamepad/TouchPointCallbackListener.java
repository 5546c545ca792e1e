/*
 * Callback that receives each touch pointer's id, position, pressure, size and whether it
 * appeared, moved or disappeared.
 */
package com.draratro.seconddisplay.functions.gamepad;

interface TouchPointCallbackListener {
	public enum Status {
		APPEARED, MOVED, DISAPPEARED
	};
	public void onTouchStatusChanged(int id, float x, float y, float pressure, float size, Status status);
}
