/*
 * Holds one process-wide pair of integer speed and distance values; getInstance creates the single
 * instance lazily and re-checks null inside a lock so concurrent first calls create only one.
 */
package com.syvidex.nbike15.other;

public class GetTextInfo {

	private int speed;
	private int dis;

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;

	}

	public int getDistance() {
		return dis;
	}

	public void setDistance(int dis) {
		this.dis = dis;
	}

	private static GetTextInfo instance = null;

	private GetTextInfo() {

	}

	public static GetTextInfo getInstance() {
		if (instance == null)
			synchronized (GetTextInfo.class) {
				if (instance == null)
					instance = new GetTextInfo();
			}

		return instance;
	}
}
