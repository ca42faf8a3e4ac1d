package com.alritia.psd.tracupdate;

/**
 * Static switches read elsewhere; repeat holds 3000.
 */
public class Test {
    public static boolean testing = false;
    public static int repeat = 3000 ;
}
