/*
 * Runs the account screens under Robolectric against a server started by Host before each test:
 * start-up routing, sign-up, pin check and resend, login, forgotten and changed passwords, and log
 * out. Each test drives a screen, then checks the toasts, dialogs, the next activity or service
 * started, and the user records the server holds. Everything written to System.out is captured,
 * and the pins and mails the tests look for are read from it. Several tests finish by starting the
 * app again to check which screen a saved session leads to.
 */
package com.alritia.psd.tracupdate;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alritia.psd.tracupdate.chat.services.IMService;
import com.alritia.psd.tracupdate.menudrawer.MenuDrawerActivity;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.URLs;
import com.banglatrac.jamkoi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, run through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String MOBILE = "01711111111";
    private static final String EMAIL = "rahim@gmail.com";
    /**
     * Everything printed since the last reset; pin() and the forgotten-password check search it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before each test; the tests below add users to Host.server and stop it.
        Host.start();
        app = RuntimeEnvironment.getApplication();
        stdout = System.out;
        // Copies each byte both to printed and to the real stdout, so output stays visible;
        // autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                stdout.write(b);
            }
        }, true));
    }

    @After
    public void tearDown() {
        // Restores the real stream so the next test's tee wraps the original, not this one.
        System.setOut(stdout);
    }

    // A fresh install opens Login; with the server down, the alert.
    @Test
    public void startUpOpensLoginOrWarnsWhenTheServerIsDown() {
        assertEquals(Login.class.getName(), startUp());
        // With the server stopped the splash screen cannot reach it and must show the alert
        // instead of routing.
        Host.server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog appears only after the failed request, hence the wait.
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Alert!", shadowOf(alert).getTitle().toString());
        assertEquals("Unable to connect with server!", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void signUpOrSignInOpensRegistrationOrLogin() {
        // Both buttons are pressed on one screen; next() takes each start in order.
        Activity a = Robolectric.buildActivity(SignupinActivity.class).setup().get();
        a.findViewById(R.id.btnSignUp).performClick();
        assertEquals(Registration.class.getName(), next());
        a.findViewById(R.id.btnSignIn).performClick();
        assertEquals(Login.class.getName(), next());
    }

    @Test
    public void registrationChecksShowTheirErrors() {
        Activity r = Robolectric.buildActivity(Registration.class).setup().get();
        r.findViewById(R.id.button1).performClick();
        // Pressing Next on an empty form marks all four fields.
        for (int id : new int[]{R.id.fname_et, R.id.mobile_et, R.id.password_et, R.id.confirm_et}) {
            assertEquals("Can Not be empty", ((EditText) r.findViewById(id)).getError().toString());
        }
        // Ten digits where MOBILE has eleven.
        assertEquals("Invalid mobile no!", fill(r, "Rahim", "0171111111", "1234", "1234"));
        // Three digits, one short of the minimum.
        assertEquals("At least 4 digit password!", fill(r, "Rahim", MOBILE, "123", "123"));
        assertEquals("Password mis match!", fill(r, "Rahim", MOBILE, "1234", "1235"));
        // A valid form moves on to the terms screen.
        fill(r, "Rahim", MOBILE, "1234", "1234");
        assertEquals(TermsAndCondition.class.getName(), next());
        Activity t = Robolectric.buildActivity(TermsAndCondition.class).setup().get();
        t.findViewById(R.id.btnNext).performClick();
        // The box is left unchecked, so Next is refused.
        assertEquals("Please agree to terms and condition", ShadowToast.getTextOfLatestToast());
    }

    // Afterwards the next start-up opens the pin screen.
    @Test
    public void registerSendsThePinAndOpensThePinScreen() {
        register();
        assertEquals("Registered!", ShadowToast.getTextOfLatestToast());
        Map<String, String> u = Host.server.user("mobile", MOBILE);
        assertEquals("Rahim", u.get("name"));
        assertEquals(EMAIL, u.get("email"));
        // The last printed pin must be the one the server stored.
        assertEquals(u.get("pin"), pin());
        // A registered user who has not yet entered the pin is routed to the pin screen.
        assertEquals(SmspinActivity.class.getName(), startUp());
        assertEquals(IMService.class.getName(), service());
    }

    // Afterwards the next start-up opens the home with the user's id restored.
    @Test
    public void thePrintedPinSignsInAndAWrongPinIsRefused() {
        register();
        Activity p = Robolectric.buildActivity(SmspinActivity.class).setup().get();
        String pin = pin();
        // Picks a code that cannot equal the real pin, so the refusal is certain.
        type(p, R.id.etSmsPin, pin.equals("0000") ? "1111" : "0000");
        p.findViewById(R.id.btnabcSend).performClick();
        assertTrue(Host.idleUntil(() -> "Not matching pin, try again!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(p, R.id.etSmsPin, pin);
        p.findViewById(R.id.btnabcSend).performClick();
        // The correct pin opens the home map and sets Global.userid to the server's id.
        assertEquals(com.alritia.psd.tracupdate.Map.class.getName(), next());
        int uid = Integer.parseInt(Host.server.user("mobile", MOBILE).get("id"));
        assertEquals(uid, Global.userid);
        // Overwritten so the next start-up must restore the id itself.
        Global.userid = 5;
        assertEquals(MenuDrawerActivity.class.getName(), startUp());
        assertEquals(IMService.class.getName(), service());
        assertEquals(uid, Global.userid);
    }

    @Test
    public void resendPrintsANewPin() throws Exception {
        register();
        Activity p = Robolectric.buildActivity(SmspinActivity.class).setup().get();
        // Cleared so pin() can only find the resent code.
        printed.reset();
        TextView link = p.findViewById(R.id.sms_clickhere);
        // The link may not be visible yet, so wait for it before clicking.
        assertTrue(Host.idleUntil(() -> link.getVisibility() == View.VISIBLE, 10000));
        link.performClick();
        assertTrue(Host.idleUntil(() -> "Sent !".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(pin());
        // The resent pin printed must match the one now stored.
        assertEquals(Host.server.user("mobile", MOBILE).get("pin"), pin());
        // a reply that is not JSON fails, and the dialog closes
        URLs.BASE_URL = Host.answering("Server busy");
        link.performClick();
        assertTrue(Host.idleUntil(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // Afterwards the next start-up restores the user's name for the map.
    @Test
    public void loginChecksFieldsAndPassword() {
        user();
        Activity l = Robolectric.buildActivity(Login.class).setup().get();
        l.findViewById(R.id.login).performClick();
        assertEquals("Can Not be empty", ((EditText) l.findViewById(R.id.email)).getError().toString());
        assertEquals("Can Not be empty", ((EditText) l.findViewById(R.id.password_login)).getError().toString());
        // A wrong password is refused before the right one is tried on the same screen.
        assertEquals("Login failed!", login(l, "wrong"));
        assertEquals("Logged In!!", login(l, "1234"));
        assertEquals(com.alritia.psd.tracupdate.Map.class.getName(), next());
        assertEquals(Integer.parseInt(Host.server.user("email", EMAIL).get("id")), Global.userid);
        // Cleared so only the next start-up can put the name back.
        Global.profileName = "";
        assertEquals(MenuDrawerActivity.class.getName(), startUp());
        assertEquals("Rahim", Global.profileName);
    }

    @Test
    public void forgotPasswordSendsANewOneOrSaysTheEmailIsUnknown() {
        user();
        Activity f = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(f, R.id.forgotemail, "nobody@gmail.com");
        f.findViewById(R.id.btnForgot).performClick();
        assertTrue(Host.idleUntil(() -> "No account with this e-mail!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(f, R.id.forgotemail, EMAIL);
        f.findViewById(R.id.btnForgot).performClick();
        assertEquals(Login.class.getName(), next());
        // The mailed password must be the one the server now stores.
        assertTrue(printed.toString().contains("Mail to " + EMAIL + ": Your new password is "
                + Host.server.user("email", EMAIL).get("password")));
    }

    // From the home map's menu; afterwards only the new password logs in.
    @Test
    public void changePasswordNeedsTheOldOne() {
        user();
        Activity l = Robolectric.buildActivity(Login.class).setup().get();
        login(l, "1234");
        next(); // the home map
        Activity home = Robolectric.buildActivity(com.alritia.psd.tracupdate.Map.class, new Intent()).setup().get();
        // The menu item with id adjust_track is the one that opens the change-password screen.
        shadowOf(home).clickMenuItem(R.id.adjust_track);
        assertEquals(ResetPasswordActivity.class.getName(), next());
        Activity c = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // A wrong old password is refused before the right one succeeds.
        assertEquals("Sorry try again !!", change(c, "9999"));
        assertEquals("Password changed!!", change(c, "1234"));
        assertEquals(Login.class.getName(), next());
        // The earlier Login screen is reused; the old password now fails and 5678 from change()
        // works.
        assertEquals("Login failed!", login(l, "1234"));
        assertEquals("Logged In!!", login(l, "5678"));
    }

    // Log out stops the chat service, and the next start-up opens Login.
    @Test
    public void logOutReturnsToSignInAndStartUpToLogin() {
        user();
        login(Robolectric.buildActivity(Login.class).setup().get(), "1234");
        next(); // the home map
        Activity home = Robolectric.buildActivity(com.alritia.psd.tracupdate.Map.class, new Intent()).setup().get();
        shadowOf(home).clickMenuItem(R.id.logout);
        assertEquals(SignupinActivity.class.getName(), next());
        // The first service stopped must be the chat service.
        assertEquals(IMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), startUp());
    }

    /** Starts the app as from the launcher and returns the screen it routes to. */
    private String startUp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return next();
    }

    /** The class of the next screen started, waiting for it. */
    private String next() {
        // Waits up to 15 s, since screens may start only after a server answer.
        return started(() -> shadowOf(app).getNextStartedActivity(), 15000);
    }

    /** The class of the next service started, waiting for it (SplashActivity starts it after the screen). */
    private String service() {
        // Called only after next(), so a shorter wait suffices.
        return started(() -> shadowOf(app).getNextStartedService(), 5000);
    }

    private static String started(Supplier<Intent> nextStarted, long millis) {
        Intent[] i = new Intent[1];
        // A found intent is held in i[0] and the left side stops the poll from taking a second
        // one: each getNext call removes the intent it returns from Robolectric's queue.
        Host.idleUntil(() -> i[0] != null || (i[0] = nextStarted.get()) != null, millis);
        // null when nothing started in time, which then fails the caller's assertEquals.
        return i[0] == null ? null : i[0].getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the registration form, presses Next and returns the toast. */
    private static String fill(Activity r, String name, String mobile, String password, String confirm) {
        type(r, R.id.fname_et, name);
        type(r, R.id.mobile_et, mobile);
        type(r, R.id.password_et, password);
        type(r, R.id.confirm_et, confirm);
        r.findViewById(R.id.button1).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs up Rahim through Registration and the terms, with the phone's Google account. */
    private void register() {
        // Registration takes the e-mail from the phone's Google account (the registered user's
        // email is checked against it), so one is added first.
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
        fill(Robolectric.buildActivity(Registration.class).setup().get(), "Rahim", MOBILE, "1234", "1234");
        // Consumes the start of the terms screen so the next call sees the pin screen.
        next();
        Activity t = Robolectric.buildActivity(TermsAndCondition.class).setup().get();
        ((CheckBox) t.findViewById(R.id.checkBox1)).setChecked(true);
        t.findViewById(R.id.btnNext).performClick();
        assertEquals(SmspinActivity.class.getName(), next());
    }

    /** The pin of the last SMS printed to Rahim's mobile. */
    private String pin() {
        // Keeps the last match, so after a resend the newest code is returned; null if none was
        // printed.
        Matcher m = Pattern.compile("SMS to " + MOBILE + ": Code is (\\d{4})").matcher(printed.toString());
        String pin = null;
        while (m.find()) {
            pin = m.group(1);
        }
        return pin;
    }

    /** A verified user on the server, as after sign-up and the pin check. */
    private static void user() {
        // Added directly on the server with verified "1", skipping sign-up and the pin.
        Map<String, String> u = Host.server.addUser();
        u.put("name", "Rahim");
        u.put("mobile", MOBILE);
        u.put("email", EMAIL);
        u.put("password", "1234");
        u.put("verified", "1");
    }

    /** Types the e-mail and a password on Login, presses Sign in and returns the answer's toast. */
    private static String login(Activity l, String password) {
        // Cleared first so the wait below sees only the toast from this click; with none in time
        // null is returned.
        ShadowToast.reset();
        type(l, R.id.email, EMAIL);
        type(l, R.id.password_login, password);
        l.findViewById(R.id.login).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Changes the password from old to 5678 on the change screen and returns the answer's toast. */
    private static String change(Activity c, String old) {
        // Same reset as in login, for the same reason.
        ShadowToast.reset();
        type(c, R.id.edOLdPassword, old);
        // Both new fields match, so only the old password decides the answer.
        type(c, R.id.edPassword, "5678");
        type(c, R.id.edRePassword, "5678");
        c.findViewById(R.id.btnresetpass).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }
}
