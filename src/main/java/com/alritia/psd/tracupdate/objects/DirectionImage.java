package com.alritia.psd.tracupdate.objects;

/**
 * One camera image of a location and direction: its address and the time it was taken.
 */
public class DirectionImage {
    String image_url, date, location;

    /**
     * Both strings are kept as given; date is not parsed here.
     */
    public DirectionImage(String image_url, String date) {
        this.image_url = image_url;
        this.date = date;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }
}
