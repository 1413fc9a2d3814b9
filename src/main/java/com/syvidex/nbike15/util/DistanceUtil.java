package com.syvidex.nbike15.util;

/**
 * Distance between two nearby points on a sphere of radius DEF_R, in metres.
 */
public class DistanceUtil {
	public static double getShortDistance(double lat1, double lng1, double lat2, double lng2) {
		double ew = (lng1 - lng2) * Constants.DEF_PI180;
		// 经度差跨过180度时取较短的一边
		if (ew > Constants.DEF_PI) {
			ew = Constants.DEF_2PI - ew;
		} else if (ew < -Constants.DEF_PI) {
			ew = Constants.DEF_2PI + ew;
		}
		double dx = Constants.DEF_R * Math.cos(lat1 * Constants.DEF_PI180) * ew;
		double dy = Constants.DEF_R * (lat1 - lat2) * Constants.DEF_PI180;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
