/*
 * Stand-in for the app's server: the account requests of Json_index.php (register, pincheck, resendpin,
 * login, forgotpass, changepass). Users live in server.users; the SMS and mail it would send are printed.
 */
package stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * Answers only requests to Json_index.php and returns null for any other path or tag. Each reply
 * starts as success 0; a handled case adds a message, and on success sets success 1, or 2 when a
 * user who never verified registers again, and adds its fields. Register looks for an existing
 * user by mobile first, then by e-mail. Login needs verified set to "1", which only pincheck does.
 */
class AccountApi implements StubServer.Api {

    private final Random random = new Random();

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        if (!r.path.endsWith("Json_index.php")) {
            return null;
        }
        StubServer s = r.server;
        JSONObject out = new JSONObject().put("success", 0);
        switch (r.tag()) {
            case "register": {
                Map<String, String> u = s.user("mobile", r.get("mobileno"));
                if (u == null) {
                    u = s.user("email", r.get("email"));
                }
                if (u != null && "1".equals(u.get("verified"))) {
                    return out.put("message", "Already registered, please sign in!");
                }
                boolean again = u != null;
                if (u == null) {
                    u = s.addUser();
                    u.put("verified", "0");
                }
                u.put("name", r.get("fullname"));
                u.put("mobile", r.get("mobileno"));
                u.put("email", r.get("email"));
                u.put("password", r.get("password"));
                sendPin(u);
                return out.put("success", again ? 2 : 1).put("uid", Integer.parseInt(u.get("id")))
                        .put("message", again ? "Already registered, a new code is sent!" : "Registered!");
            }
            case "pincheck": {
                Map<String, String> u = s.user("id", r.get("uid"));
                if (u == null || !u.get("pin").equals(r.get("pin"))) {
                    return out.put("message", "Wrong pin!");
                }
                u.put("verified", "1");
                return out.put("success", 1).put("message", "Verified!");
            }
            case "resendpin": {
                Map<String, String> u = s.user("id", r.get("uid"));
                if (u == null) {
                    return out.put("message", "No such user!");
                }
                sendPin(u);
                return out.put("success", 1).put("message", "Sent!");
            }
            case "login": {
                Map<String, String> u = s.user("email", r.get("email"));
                if (u == null || !u.get("password").equals(r.get("password")) || !"1".equals(u.get("verified"))) {
                    return out.put("message", "Wrong e-mail or password!");
                }
                return out.put("success", 1).put("uid", Integer.parseInt(u.get("id"))).put("fullname", u.get("name"))
                        .put("mobileno", u.get("mobile")).put("birthDate", "").put("message", "Logged in!");
            }
            case "forgotpass": {
                Map<String, String> u = s.user("email", r.get("email"));
                if (u == null) {
                    return out.put("message", "No account with this e-mail!");
                }
                u.put("password", String.format("%06d", random.nextInt(1000000)));
                System.out.println("Mail to " + u.get("email") + ": Your new password is " + u.get("password"));
                return out.put("success", 1).put("message", "A new password is sent to your e-mail!");
            }
            case "changepass": {
                Map<String, String> u = s.user("id", r.get("userid"));
                if (u == null || !u.get("password").equals(r.get("oldpass"))) {
                    return out.put("message", "Wrong password!");
                }
                u.put("password", r.get("newpass"));
                return out.put("success", 1).put("message", "Password changed!");
            }
            default:
                return null;
        }
    }

    /** Makes a new 4-digit pin for the user and prints the SMS that carries it. */
    private void sendPin(Map<String, String> u) {
        u.put("pin", String.format("%04d", random.nextInt(10000)));
        System.out.println("SMS to " + u.get("mobile") + ": Code is " + u.get("pin"));
    }
}
