/*
 * Mutable record of five strings: two ids, two names and an image string. The two constructors
 * differ only in whether image is supplied.
 */
package com.alritia.psd.tracupdate.objects;

public class SingleRouteImage {
    /**
     * Fields are package-private and are set only by constructors and setters, without validation.
     */
    String loc_id, dir_id,loc_name,dir_name,image;

    public SingleRouteImage(String loc_id, String dir_id, String loc_name, String dir_name,String image) {
        this.loc_id=loc_id;
        this.dir_id=dir_id;
        this.loc_name=loc_name;
        this.dir_name=dir_name;
        this.image=image;
    }

    /**
     * Returns null for objects built with the four-argument constructor until setImage runs.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Leaves image null; call setImage before getImage if a value is needed.
     */
    public SingleRouteImage(String loc_id, String dir_id, String loc_name, String dir_name) {
        this.loc_id=loc_id;
        this.dir_id=dir_id;
        this.loc_name=loc_name;
        this.dir_name=dir_name;
    }

    public String getLoc_id() {
        return loc_id;
    }

    public void setLoc_id(String loc_id) {
        this.loc_id = loc_id;
    }

    public String getDir_id() {
        return dir_id;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    public String getLoc_name() {
        return loc_name;
    }

    public void setLoc_name(String loc_name) {
        this.loc_name = loc_name;
    }

    public String getDir_name() {
        return dir_name;
    }

    public void setDir_name(String dir_name) {
        this.dir_name = dir_name;
    }
}
