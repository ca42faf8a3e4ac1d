package com.alritia.psd.tracupdate.webservice;

/**
 * The parser of place autocomplete answers. Only its type is used: Map declares a field of it.
 */
public class ParserTask {
}
