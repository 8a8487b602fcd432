package dagger.internal;

/**
 * One ad candidate of AdLoader: its index in the ad name list and how often it was shown.
 */
public class MembersInjectors {
	public int a_3;
	public int b;

	public MembersInjectors(int index, int showTimes) {
		a_3 = index;
		b = showTimes;
	}
}
