/*
 * Mutable record of six strings. The two constructors differ only in whether the id is given, and
 * neither sets the route.
 */
package com.alritia.psd.tracupdate.objects;

public class Direction {
    /**
     * All six fields are package-private, so code in this package can bypass the accessors.
     */
    String dir_id, dir_loc, dir_image, dir_time, dir_date, dir_route;

    /**
     * Leaves dir_id null; callers that need an id must call setDir_id afterwards.
     */
    public Direction(String dir_loc, String dir_image, String dir_time, String dir_date) {
        this.dir_loc = dir_loc;
        this.dir_image = dir_image;
        this.dir_time = dir_time;
        this.dir_date = dir_date;
    }

    public Direction(String dir_id, String dir_loc, String dir_image, String dir_time, String dir_date) {
        this.dir_id = dir_id;
        this.dir_loc = dir_loc;
        this.dir_image = dir_image;
        this.dir_time = dir_time;
        this.dir_date = dir_date;
    }

    public String getDir_id() {
        return dir_id;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    public String getDir_loc() {
        return dir_loc;
    }

    public void setDir_loc(String dir_loc) {
        this.dir_loc = dir_loc;
    }

    public String getDir_image() {
        return dir_image;
    }

    public void setDir_image(String dir_image) {
        this.dir_image = dir_image;
    }

    public String getDir_time() {
        return dir_time;
    }

    public void setDir_time(String dir_time) {
        this.dir_time = dir_time;
    }

    public String getDir_date() {
        return dir_date;
    }

    public void setDir_date(String dir_date) {
        this.dir_date = dir_date;
    }

    /**
     * Returns null unless setDir_route has been called, since no constructor assigns dir_route.
     */
    public String getDir_route() {
        return dir_route;
    }

    public void setDir_route(String dir_route) {
        this.dir_route = dir_route;
    }
}
