/*
 * Mutable route record holding a tag, user and route ids, source and destination coordinates and
 * names, a route name and an active flag. Three constructors fill different subsets, and setters
 * handle the rest. No constructor sets routeid, so it reads 0 until setRouteid runs.
 */
package com.alritia.psd.tracupdate.objects;

public class Route_object {
    int userid,routeid,isactive;
    String tag;
    /**
     * Coordinates are boxed Double, so unset ones are null, and unboxing such a getter result into
     * a double throws NullPointerException.
     */
    Double srclatitude,srclongitude,dstlatitude,dstlongitude;
    String srcName,dstName,routeName;
    /**
     * Sets every field except routeid; isactive is stored as given with no range check.
     */
    public Route_object(String tag,int userid,Double srclatitude,Double srclongitude,Double dstlatitude,Double dstlongitude,String srcName,String dstName,String routeName,int isactive) {
        this.userid=userid;
        this.tag=tag;
        this.srclatitude=srclatitude;
        this.srclongitude=srclongitude;
        this.dstlatitude=dstlatitude;
        this.dstlongitude=dstlongitude;
        this.srcName=srcName;
        this.dstName=dstName;
        this.routeName=routeName;
        this.isactive=isactive;

    }

    public void setRouteid(int routeid) {
        this.routeid = routeid;
    }

    public int getRouteid() {
        return routeid;
    }

    /**
     * Leaves all coordinates and names null and isactive at 0.
     */
    public Route_object(String tag, int userid) {
        this.tag=tag;
        this.userid=userid;
    }

    /**
     * Every field starts at 0 or null.
     */
    public Route_object() {
    }

    public int getUserid() {
        return userid;
    }

    public Double getSrclatitude() {
        return srclatitude;
    }

    public Double getSrclongitude() {
        return srclongitude;
    }

    public Double getDstlatitude() {
        return dstlatitude;
    }

    public Double getDstlongitude() {
        return dstlongitude;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getDstName() {
        return dstName;
    }

    public String getRouteName() {
        return routeName;
    }

    /**
     * Returns the raw int; nothing here limits it to 0 or 1.
     */
    public int getIsactive() {
        return isactive;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setSrclatitude(Double srclatitude) {
        this.srclatitude = srclatitude;
    }

    public void setSrclongitude(Double srclongitude) {
        this.srclongitude = srclongitude;
    }

    public void setDstlatitude(Double dstlatitude) {
        this.dstlatitude = dstlatitude;
    }

    public void setDstlongitude(Double dstlongitude) {
        this.dstlongitude = dstlongitude;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
