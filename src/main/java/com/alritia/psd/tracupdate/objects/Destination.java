package com.alritia.psd.tracupdate.objects;

public class Destination {
   int imageDestinationId;
    String destinationTextId;
    int destinationCrossId;
    public Destination(int imageDestinationId, String destinationTextId, int destinationCrossId) {
        this.imageDestinationId = imageDestinationId;
        this.destinationTextId = destinationTextId;
        this.destinationCrossId = destinationCrossId;
    }

    public void setImageDestinationId(int imageDestinationId) {
        this.imageDestinationId = imageDestinationId;
    }

    public int getImageDestinationId() {
        return imageDestinationId;

    }

    public void setDestinationTextId(String destinationTextId) {
        this.destinationTextId = destinationTextId;
    }

    public String getDestinationTextId() {
        return destinationTextId;
    }

    public void setDestinationCrossId(int destinationCrossId) {
        this.destinationCrossId = destinationCrossId;
    }

    public int getDestinationCrossId() {
        return destinationCrossId;
    }
}
