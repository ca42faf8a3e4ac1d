/*
 * Declares an empty class with no fields or methods.
 */
package com.alritia.psd.tracupdate;

public class GetGpsLocation{
}
