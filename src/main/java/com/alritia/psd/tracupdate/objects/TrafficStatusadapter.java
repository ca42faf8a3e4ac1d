/*
 * Holds five int values and an optional TrafficStatus reference. Two constructors take the ints,
 * and one of them also takes the status. A no-argument constructor leaves everything at defaults,
 * and setters replace fields one at a time.
 */
package com.alritia.psd.tracupdate.objects;

public class TrafficStatusadapter {
    /**
     * destinaiton is spelled that way in the field, constructors and accessors, so callers must
     * match it.
     */
    int carImage, destinaiton, distance, duration, showingtraffic;
    /**
     * Stored by reference, not copied, so later changes made through the same TrafficStatus object
     * show up here.
     */
    TrafficStatus status;
    /**
     * Leaves status null; getStatus returns null until setStatus runs.
     */
    public TrafficStatusadapter(int carImage, int destinaiton, int distance, int duration, int showingtraffic) {
        this.carImage = carImage;
        this.destinaiton = destinaiton;
        this.distance = distance;
        this.duration = duration;
        this.showingtraffic = showingtraffic;
    }
    public TrafficStatusadapter(int carImage, int destinaiton, int distance, int duration, int showingtraffic,TrafficStatus status) {
        this.carImage = carImage;
        this.destinaiton = destinaiton;
        this.distance = distance;
        this.duration = duration;
        this.showingtraffic = showingtraffic;
        this.status=status;
    }

    /**
     * All ints start at 0 and status at null.
     */
    public TrafficStatusadapter() {
    }

    public TrafficStatus getStatus() {
        return status;
    }

    public void setStatus(TrafficStatus status) {
        this.status = status;
    }

    public void setCarImage(int carImage) {
        this.carImage = carImage;
    }

    public void setDestinaiton(int destinaiton) {
        this.destinaiton = destinaiton;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setShowingtraffic(int showingtraffic) {
        this.showingtraffic = showingtraffic;
    }

    public int getCarImage() {
        return carImage;
    }

    public int getDestinaiton() {
        return destinaiton;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getShowingtraffic() {
        return showingtraffic;

    }

}
