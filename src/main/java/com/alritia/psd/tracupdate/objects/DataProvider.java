/*
 * Pairs a boolean flag with a message string; both fields are public and mutable.
 */
package com.alritia.psd.tracupdate.objects;

public class DataProvider  {
    public boolean position;
    public String message;

    public DataProvider(boolean position, String message) {
        this.position = position;
        this.message = message;
    }
}
