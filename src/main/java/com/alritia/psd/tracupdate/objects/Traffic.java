package com.alritia.psd.tracupdate.objects;

/**
 * A traffic report of a route. Only its type is used: Values keeps lists of it.
 */
public class Traffic {
}
