/*
 * Turns the time elapsed since start() into a progress fraction of the interval, held at 1 or
 * wrapped when looping.
 */
package com.draratro.seconddisplay.functions.gamepad;

public class LinearInterpolator {
	private long	mInterval;
	private boolean	mIsLoop;
	private long	mStartTime;

	public void setInterval(long msec) {
		mInterval = msec;
	}

	public void setLoop(boolean isLoop) {
		mIsLoop = isLoop;
	}

	public void start() {
		mStartTime = System.currentTimeMillis();
	}

	public float update() {
		float ret;
		if (mInterval == 0) {
			ret = 0.0f;
		}
		else {
			long dt = System.currentTimeMillis() - mStartTime;
			ret = (float) dt / mInterval;
			if (dt > mInterval) {
				if (mIsLoop) {
					// Looping keeps only the fractional part: with a 1000 ms interval, 2500 ms
					// elapsed gives 2.5, then 0.5.
					ret = ret - (float)((int)ret);
				}
				else {
					ret = 1.0f;
				}
			}
		}
		return ret;
	}
}
