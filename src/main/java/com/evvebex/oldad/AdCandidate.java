package com.evvebex.oldad;

/**
 * One ad candidate of AdLoader: its index in the ad name list and how often it was shown.
 */
public class AdCandidate {
	public int a_3;
	public int b;

	public AdCandidate(int index, int showTimes) {
		a_3 = index;
		b = showTimes;
	}
}
