package com.evvebex.oldad;

import java.util.Comparator;

/**
 * Orders icon ad candidates so the least shown comes first; equal counts keep list order.
 */
public class IconAdComparator implements Comparator<AdCandidate> {
	@Override
	public int compare(AdCandidate o1, AdCandidate o2) {
		if (o1.b != o2.b) {
			return o1.b < o2.b ? -1 : 1;
		}
		return Integer.compare(o1.a_3, o2.a_3);
	}
}
