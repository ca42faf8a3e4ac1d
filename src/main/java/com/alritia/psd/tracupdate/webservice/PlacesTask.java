package com.alritia.psd.tracupdate.webservice;

/**
 * The place autocomplete request. Only its type is used: Map declares a field of it.
 */
public class PlacesTask {
}
