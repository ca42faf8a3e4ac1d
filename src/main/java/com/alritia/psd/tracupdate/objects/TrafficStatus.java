/*
 * Mutable record of four strings: destination, distance, duration and status. Three constructors
 * fill all four, three or none of them.
 */
package com.alritia.psd.tracupdate.objects;

public class TrafficStatus {
    String destination;
    /**
     * The field and its accessors are spelled distanc, so callers use getDistanc and setDistanc.
     */
    String distanc;
    String duration;
    String status;

    /**
     * Leaves status null, so getStatus returns null until setStatus is called.
     */
    public TrafficStatus(String destination, String distanc, String duration) {
        this.destination = destination;
        this.distanc = distanc;
        this.duration = duration;
    }

    public TrafficStatus(String destination, String distanc, String duration, String status) {
        this.destination = destination;
        this.distanc = distanc;
        this.duration = duration;
        this.status = status;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDistanc(String distanc) {
        this.distanc = distanc;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * All four strings start null.
     */
    public TrafficStatus() {
    }

    public String getDestination() {
        return destination;
    }

    public String getDistanc() {
        return distanc;
    }

    public String getDuration() {
        return duration;
    }

    public String getStatus() {
        return status;
    }
}
