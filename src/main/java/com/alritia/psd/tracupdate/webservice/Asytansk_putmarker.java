/*
 * Declares an empty public class with no fields or methods.
 */
package com.alritia.psd.tracupdate.webservice;

public class Asytansk_putmarker 
{
}
