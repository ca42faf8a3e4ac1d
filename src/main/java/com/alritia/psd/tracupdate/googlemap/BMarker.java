package com.alritia.psd.tracupdate.googlemap;

/**
 * A marker added by the user. Only its type is used: Map declares a field of it.
 */
public class BMarker {
}
