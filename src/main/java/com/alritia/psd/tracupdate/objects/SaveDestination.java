package com.alritia.psd.tracupdate.objects;

/**
 * A destination kept on the device (table savedestination): its name, an extra text and its position.
 */
public class SaveDestination {
    String name, extra;
    double latitude, longitude;

    /**
     * Values are kept as given; latitude and longitude are not range-checked.
     */
    public SaveDestination(String name, String extra, double latitude, double longitude) {
        this.name = name;
        this.extra = extra;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
