/*
 * Stateless; adUnitId returns the very reference passed in, so null gives null.
 */
package com.google.android.gms.wallet;

/**
 * Ad unit value helper for MainActivity's log. adUnitId hands the value back as it is: nothing is
 * decoded.
 */
public class AdmobUtils {
    public static String adUnitId(String value) {
        return value;
    }
}
