/*
 * Holds two int values and a destination string. The constructor sets them together and setters
 * change them one at a time; nothing is validated, so any int and a null text are accepted.
 */
package com.alritia.psd.tracupdate.objects;

public class Destination {
   int imageDestinationId;
    String destinationText;
    int destinationCrossId;
    /**
     * Takes the values in field order; no other constructor exists, so all three must be supplied.
     */
    public Destination(int imageDestinationId, String destinationText, int destinationCrossId) {
        this.imageDestinationId = imageDestinationId;
        this.destinationText = destinationText;
        this.destinationCrossId = destinationCrossId;
    }

    public void setImageDestinationId(int imageDestinationId) {
        this.imageDestinationId = imageDestinationId;
    }

    public int getImageDestinationId() {
        return imageDestinationId;

    }

    public void setDestinationText(String destinationText) {
        this.destinationText = destinationText;
    }

    public String getDestinationText() {
        return destinationText;
    }

    public void setDestinationCrossId(int destinationCrossId) {
        this.destinationCrossId = destinationCrossId;
    }

    public int getDestinationCrossId() {
        return destinationCrossId;
    }
}
