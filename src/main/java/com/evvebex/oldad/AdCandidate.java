/*
 * Mutable pair sorted by IconAdComparator: fewer showTimes first, then lower index.
 */
package com.evvebex.oldad;

/**
 * One ad candidate of AdLoader: its index in the ad name list and how often it was shown.
 */
public class AdCandidate {
	public int index;
	public int showTimes;

	public AdCandidate(int index, int showTimes) {
		this.index = index;
		this.showTimes = showTimes;
	}
}
