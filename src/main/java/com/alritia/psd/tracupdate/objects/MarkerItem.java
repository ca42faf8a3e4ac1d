/*
 * Mutable holder of an int id, a coordinate pair, an image string and a location name, filled by
 * one of three constructors or by setters.
 */
package com.alritia.psd.tracupdate.objects;

public class MarkerItem{

    int id;
    /**
     * Spelled lattitude here and in its accessors, so callers must use getLattitude and
     * setLattitude.
     */
    double lattitude;
    double longitude;
    String imageurl;
    String locationname;

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getLocationname() {
        return locationname;

    }

    /**
     * Sets all five fields; the four-argument form below leaves locationname null.
     */
    public MarkerItem(int id, double lattitude, double longitude, String imageurl, String locationname) {
        this.id = id;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.imageurl = imageurl;
        this.locationname = locationname;
    }

    /**
     * Leaves id at 0, both coordinates at 0.0 and both strings null until setters run.
     */
    public MarkerItem() {
    }

    public MarkerItem(int id, double lattitude, double longitude, String imageurl) {
        this.id = id;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.imageurl = imageurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getId() {
        return id;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImageurl() {
        return imageurl;
    }

}
