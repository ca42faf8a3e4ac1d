package com.alritia.psd.tracupdate.objects;

/**
 * A user row stored on the device by LoginDatasource.
 */
public class Userinfo {
}
