/*
 * Stand-in for the app's server: the chat requests. friend_json.php: friendlistsync (which of the
 * phone's numbers belong to registered users, not blocked), blockfriend. Json_index.php: chatlogin,
 * sendmessage, getmessages (the messages waiting for a user, and who is online), msendlocation.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks by path (friend_json.php or Json_index.php), then by tag, and returns null for anything
 * else. All chat state lives in this object: blocks kept as "user>friend" keys that hide that
 * friend from the user's friendlistsync, the chat sign-ins that sendmessage and getmessages
 * require, each user's last getmessages time, and the waiting queues that deliver fills and
 * getmessages empties. A user counts as online for 30 seconds after their last getmessages.
 */
class ChatApi implements StubServer.Api {

    /** The app signs every user in to chat with this one password (Chatcheck.signInToChat). */
    static final String CHAT_PASSWORD = "qwerty";

    private final Set<String> blocked = new HashSet<>();
    private final Set<String> signedIn = new HashSet<>();
    private final Map<String, Long> lastSeen = new HashMap<>();
    /** Messages waiting for each user id. */
    final Map<String, List<JSONObject>> waiting = new HashMap<>();

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        StubServer s = r.server;
        JSONObject out = new JSONObject().put("success", 0);
        if (r.path.endsWith("friend_json.php")) {
            switch (r.tag()) {
                case "friendlistsync": {
                    JSONObject in = new JSONObject(r.get("contact"));
                    String uid = in.getString("uid");
                    JSONArray contacts = in.getJSONArray("contact"), found = new JSONArray();
                    for (int i = 0; i < contacts.length(); i++) {
                        String number = contacts.getJSONObject(i).getString("number");
                        Map<String, String> u = s.user("mobile", number);
                        if (u != null && !blocked.contains(uid + ">" + u.get("id"))) {
                            found.put(new JSONObject().put("number", number).put("frndid", u.get("id")));
                        }
                    }
                    return out.put("success", 1).put("contact", found);
                }
                case "blockfriend":
                    if (s.user("id", r.get("frndid")) == null) {
                        return out.put("message", "No such user!");
                    }
                    blocked.add(r.get("userid") + ">" + r.get("frndid"));
                    return out.put("success", 1);
                default:
                    return null;
            }
        }
        if (!r.path.endsWith("Json_index.php")) {
            return null;
        }
        switch (r.tag()) {
            case "chatlogin":
                if (s.user("id", r.get("userid")) == null || !CHAT_PASSWORD.equals(r.get("password"))) {
                    return out.put("message", "Wrong user or password!");
                }
                signedIn.add(r.get("userid"));
                return out.put("success", 1);
            case "sendmessage":
                if (!signedIn.contains(r.get("from"))) {
                    return out.put("message", "Not signed in!");
                }
                deliver(s, r.get("from"), r.get("to"), r.get("message"), r.get("islocation"));
                return out.put("success", 1);
            case "msendlocation": {
                JSONObject in = new JSONObject(r.get("locationmsg"));
                JSONArray ids = in.getJSONArray("ids");
                for (int i = 0; i < ids.length(); i++) {
                    deliver(s, in.getString("uid"), ids.getJSONObject(i).getString("id"), in.getString("message"),
                            in.getString("islocation"));
                }
                return out.put("success", 1);
            }
            case "getmessages": {
                String id = r.get("userid");
                if (!signedIn.contains(id)) {
                    return out.put("message", "Not signed in!");
                }
                lastSeen.put(id, System.currentTimeMillis());
                JSONArray online = new JSONArray();
                for (Map.Entry<String, Long> e : lastSeen.entrySet()) {
                    if (System.currentTimeMillis() - e.getValue() < 30000) {
                        online.put(e.getKey());
                    }
                }
                List<JSONObject> mine = waiting.remove(id);
                return out.put("success", 1).put("messages", new JSONArray(mine == null ? new ArrayList<>() : mine))
                        .put("online", online);
            }
            default:
                return null;
        }
    }

    /** Keeps the message for the receiver until its next getmessages. */
    private void deliver(StubServer s, String from, String to, String text, String islocation) throws Exception {
        Map<String, String> sender = s.user("id", from);
        waiting.computeIfAbsent(to, k -> new ArrayList<>()).add(new JSONObject().put("from", from)
                .put("fromname", sender == null ? from : sender.get("name")).put("text", text)
                .put("islocation", islocation).put("sendt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }
}
