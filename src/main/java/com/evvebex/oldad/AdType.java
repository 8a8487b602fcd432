/*
 * Plain two-constant enum with no fields or methods; iconAd has ordinal 0.
 */
package com.evvebex.oldad;

/**
 * The kinds of house ad: the small icon ad and the full-screen ad.
 */
public enum AdType {
	iconAd, fullAd
}
