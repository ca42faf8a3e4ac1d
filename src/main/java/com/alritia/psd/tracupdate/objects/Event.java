/*
 * Carries one event's nine string fields, built either directly or from a JSON object whose keys
 * match the field names; all fields are public and stay writable after construction.
 */
package com.alritia.psd.tracupdate.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    public String id;
    public String title;
    public String details;
    public String start_time;
    public String end_time;
    public String start_date;
    public String end_date;
    public String location;
    public String image;

    public Event(String id, String title, String details, String start_time, String end_time, String start_date, String end_date, String location, String image) {
        this.id = id;
        this.title = title;
        this.details = details;
        this.start_time = start_time;
        this.end_time = end_time;
        this.start_date = start_date;
        this.end_date = end_date;
        this.location = location;
        this.image = image;
    }

    /** An event as the server lists it, under the names of these fields. */
    public Event(JSONObject o) throws JSONException {
        // Every key is read with getString, which throws JSONException if a key is absent, so an
        // Event is never built from incomplete JSON.
        this(o.getString("id"), o.getString("title"), o.getString("details"), o.getString("start_time"),
                o.getString("end_time"), o.getString("start_date"), o.getString("end_date"), o.getString("location"),
                o.getString("image"));
    }
}
