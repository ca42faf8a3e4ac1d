package com.alritia.psd.tracupdate;

/**
 * Static switches read elsewhere; resendDelay holds 3000.
 */
public class Test {
    public static boolean testing = false;
    public static int resendDelay = 3000 ;
}
