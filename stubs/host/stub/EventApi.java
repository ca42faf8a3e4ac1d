/*
 * Stand-in for the app's server: the event requests. The events feed (URLs.EVENTS_URL, path /events)
 * gives the start day of every event held as {"events":[{"year","month","day"}]}, month counted
 * from 0; Json_index.php creates an event (tag createevent), lists a user's events (tag myevents,
 * userid) and everyone's events from today on (tag upcomingevents). Events carry the fields of
 * objects.Event; dates are yyyy-MM-dd.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EventApi implements StubServer.Api {

    static final String[] FIELDS = {"title", "details", "start_date", "end_date", "start_time", "end_time", "location", "image"};

    /** Every event held, each with its id, userid and FIELDS. */
    final List<Map<String, String>> events = new ArrayList<>();

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        if (r.path.endsWith("/events")) {
            JSONArray days = new JSONArray();
            for (Map<String, String> e : events) {
                LocalDate d = date(e.get("start_date"));
                if (d != null) {
                    days.put(new JSONObject().put("year", d.getYear()).put("month", d.getMonthValue() - 1)
                            .put("day", d.getDayOfMonth()));
                }
            }
            return new JSONObject().put("events", days).toString();
        }
        if (!r.path.endsWith("Json_index.php")) {
            return null;
        }
        switch (r.tag()) {
            case "createevent":
                if (r.get("title").trim().isEmpty()) {
                    return "{\"success\":0,\"message\":\"title is required\"}";
                }
                Map<String, String> e = new LinkedHashMap<>();
                e.put("id", String.valueOf(events.size() + 1));
                e.put("userid", r.get("userid"));
                for (String f : FIELDS) {
                    e.put(f, r.get(f));
                }
                events.add(e);
                return new JSONObject().put("success", 1).put("id", e.get("id")).toString();
            case "myevents":
                return list(r.get("userid"), null);
            case "upcomingevents":
                return list(null, LocalDate.now());
            default:
                return null;
        }
    }

    /** Events of the user (any when null) starting on or after the day (any when null), by start date. */
    private String list(String userid, LocalDate from) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> e : events) {
            LocalDate d = date(e.get("start_date"));
            if ((userid == null || userid.equals(e.get("userid"))) && (from == null || d != null && !d.isBefore(from))) {
                found.add(e);
            }
        }
        found.sort((a, b) -> a.get("start_date").compareTo(b.get("start_date")));
        JSONArray list = new JSONArray();
        for (Map<String, String> e : found) {
            JSONObject o = new JSONObject().put("id", e.get("id"));
            for (String f : FIELDS) {
                o.put(f, e.get(f));
            }
            list.put(o);
        }
        return new JSONObject().put("success", 1).put("events", list).toString();
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
