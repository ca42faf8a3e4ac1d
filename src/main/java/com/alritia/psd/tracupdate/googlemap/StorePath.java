package com.alritia.psd.tracupdate.googlemap;

/**
 * A stored path. Only its type is used: Values keeps a list of it.
 */
public class StorePath {
}
