package com.evvebex.oldad;

import java.util.Comparator;

import dagger.internal.MembersInjectors;

/**
 * Orders full ad candidates so the least shown comes first; equal counts keep list order.
 */
public class FullAdComparator implements Comparator<MembersInjectors> {
	@Override
	public int compare(MembersInjectors o1, MembersInjectors o2) {
		if (o1.b != o2.b) {
			return o1.b < o2.b ? -1 : 1;
		}
		return Integer.compare(o1.a_3, o2.a_3);
	}
}
