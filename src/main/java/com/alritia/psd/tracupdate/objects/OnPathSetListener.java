/*
 * Single-method callback interface with no arguments and no return value.
 */
package com.alritia.psd.tracupdate.objects;

public interface OnPathSetListener {
    void onPathSetListener();
}
