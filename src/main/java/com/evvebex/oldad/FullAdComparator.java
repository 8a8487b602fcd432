package com.evvebex.oldad;

/**
 * Orders full ad candidates as icon ads are ordered: the least shown first; equal counts keep list order.
 */
public class FullAdComparator extends IconAdComparator {
}
