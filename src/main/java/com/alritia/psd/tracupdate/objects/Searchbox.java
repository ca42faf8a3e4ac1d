/*
 * Holds four int values and two strings, edittextText and searchtext. The only constructor takes
 * all six, and afterwards each field can be replaced on its own through its setter. Nothing checks
 * the ints or rejects null strings.
 */
package com.alritia.psd.tracupdate.objects;

public class Searchbox {
   /**
    * Package-private fields, so code in this package can read and write them without the
    * accessors.
    */
   int imageLocationId;
    int searchEditTextId;
    int searchTextId;
    int imageCrossId;
    String edittextText;
    String searchtext;
    public Searchbox(int imageLocationId, int searchEditTextId, int searchTextId, int imageCrossId,String edittextText, String searchtext) {
        this.imageLocationId = imageLocationId;
        this.searchEditTextId = searchEditTextId;
        this.searchTextId = searchTextId;
        this.imageCrossId = imageCrossId;
        this.edittextText = edittextText;
        this.searchtext = searchtext;
    }

    /**
     * Replaces only edittextText; searchtext keeps its own value, and the two are never kept in
     * step.
     */
    public void setEdittextText(String edittextText) {
        this.edittextText = edittextText;
    }

    public void setSearchtext(String searchtext) {
        this.searchtext = searchtext;
    }

    public String getEdittextText() {
        return edittextText;
    }

    public String getSearchtext() {
        return searchtext;
    }

    public void setImageLocationId(int imageLocationId) {
        this.imageLocationId = imageLocationId;
    }

    public void setSearchEditTextId(int searchEditTextId) {
        this.searchEditTextId = searchEditTextId;
    }

    public void setSearchTextId(int searchTextId) {
        this.searchTextId = searchTextId;
    }

    public void setImageCrossId(int imageCrossId) {
        this.imageCrossId = imageCrossId;
    }

    public int getImageLocationId() {
        return imageLocationId;
    }

    public int getSearchEditTextId() {
        return searchEditTextId;
    }

    public int getSearchTextId() {
        return searchTextId;
    }

    public int getImageCrossId() {
        return imageCrossId;
    }
}
