/*
 * Two-key ordering, showTimes then index, both ascending; two candidates compare equal only when
 * both fields match.
 */
package com.evvebex.oldad;

import java.util.Comparator;

/**
 * Orders icon ad candidates so the least shown comes first; equal counts keep list order.
 */
public class IconAdComparator implements Comparator<AdCandidate> {
	@Override
	public int compare(AdCandidate o1, AdCandidate o2) {
		if (o1.showTimes != o2.showTimes) {
			// Comparing instead of subtracting cannot overflow on extreme counts.
			return o1.showTimes < o2.showTimes ? -1 : 1;
		}
		return Integer.compare(o1.index, o2.index);
	}
}
