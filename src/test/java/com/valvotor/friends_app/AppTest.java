package com.valvotor.friends_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvotor.friends_app.OTHERS.ALL_API;
import com.valvotor.friends_app.OTHERS.Session_Friends;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import classmate.Backend;

/**
 * Starts the stand-in backend once per Robolectric sandbox, points the app at it through the
 * classmate.api property (read when ALL_API loads), and drives the app's screens.
 */
public abstract class AppTest {
    /**
     * Shared by every test in the sandbox. rows() and outbox let tests read what the app stored or
     * mailed.
     */
    protected static final Backend backend;
    /** An address where nothing answers: a request sent there fails. */
    protected static final String DOWN = "http://127.0.0.1:1/";
    /**
     * Each public ALL_API field as it first loaded, so tests can reassign addresses freely.
     */
    private static final Map<Field, Object> addresses = new HashMap<>();

    static {
        try {
            backend = Backend.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        // Must be set before ALL_API loads, because the property is read then. For the same
        // reason, the field copy comes after it.
        System.setProperty("classmate.api", backend.url());
        // A picked spinner entry reaches the listener once, at layout, as on Android.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            for (Field address : ALL_API.class.getFields()) addresses.put(address, address.get(null));
        } catch (IllegalAccessException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Points the app's addresses that a test moved back at the stand-in. */
    @After
    public void restoreAddresses() throws IllegalAccessException {
        for (Map.Entry<Field, Object> address : addresses.entrySet()) address.getKey().set(null, address.getValue());
    }

    /**
     * Counts the accounts made in this run and keeps each e-mail, mobile and password distinct.
     */
    private static int accounts;

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; the app's
     * AsyncTasks and Picasso work on real threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. Each round idles 20 ms of looper time and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs what other threads posted to the main looper, such as onPostExecute and toasts.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that holds on the last
            // round still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Calls the stand-in directly (for setting up data), fields given as name, value, ... */
    public static JSONObject call(String endpoint, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Fields come in name/value pairs; an odd count throws on the last name. Only values are
        // URL-encoded.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + endpoint).openConnection();
        // Writing a body turns the request into a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // A status of 400 or above makes getInputStream throw an IOException.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new account on the stand-in; its e-mail is unique for the run. */
    public static Account newAccount(String name) throws Exception {
        String email = name.toLowerCase() + (++accounts) + "@mail.example";
        JSONObject reply = call("signup.php", "firstname", name, "emailid", email, "mobileno", "98400" + accounts,
                "password", "pw" + accounts);
        // The account is built from the first user in the reply's result array.
        return new Account(reply.getJSONArray("result").getJSONObject(0));
    }

    /** Signs the account in the way Login does: its session saved, status "1". */
    public static Account signIn(Account account) {
        Session_Friends session = new Session_Friends(RuntimeEnvironment.getApplication());
        session.createLoginSession(account.id, account.email, account.password, account.email, account.mobile,
                account.name, "");
        // Login leaves chkstatus at "1", as AccountsTest checks.
        session.checkStatus("1");
        return account;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, which must be the given one, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if another screen was started. If none was started, getComponent throws on the
        // null intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs only what the click posted to the main looper; work on other threads needs waitFor.
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the spinner to offer the entry, then picks it. */
    public static void choose(Activity activity, int id, String entry) {
        Spinner spinner = activity.findViewById(id);
        // Spinner entries arrive from network replies, so the entry may show up late.
        waitFor(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        ShadowLooper.idleMainLooper();
    }

    static int position(Spinner spinner, String entry) {
        // With no adapter yet, the result is -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // Entries are matched by toString, so an item's toString must give the text the user
            // sees.
            if (entry.equals(spinner.getAdapter().getItem(i).toString())) return i;
        }
        return -1;
    }

    /** Clicks a view of the dialog shown last (the app's popups have their own buttons). */
    public static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Whether the image view shows that drawable resource. */
    public static boolean shows(ImageView view, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so this compares
        // resources and not instances.
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                == RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState();
    }

    /** Whether Picasso has put a downloaded picture, resized to 200 x 200 as the screens ask, into the view. */
    public static boolean downloaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 200
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 200;
    }

    /** Whether the stand-in serves the stored picture at that address as JPEG. */
    public static boolean jpeg(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // JPEG data begins with the bytes FF D8. A reply shorter than two bytes throws here.
            byte[] start = in.readNBytes(2);
            return (start[0] & 0xff) == 0xff && (start[1] & 0xff) == 0xd8;
        }
    }

    /** A picture of noise, too big for the screens once encoded. */
    public static Bitmap noise() {
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same picture, and the same encoded size, on every run.
        Random random = new Random(7);
        // Opaque random pixels hardly compress; 600 x 600 is 360,000 of them.
        for (int x = 0; x < 600; x++) for (int y = 0; y < 600; y++) noise.setPixel(x, y, 0xff000000 | random.nextInt());
        return noise;
    }

    /**
     * Account fields as the sign-up reply returned them, including the password.
     */
    public static final class Account {
        public final String id, name, email, mobile, password;

        Account(JSONObject user) throws Exception {
            id = user.getString("appuser_id");
            name = user.getString("first_name");
            email = user.getString("email_id");
            mobile = user.getString("mobile_no");
            password = user.getString("app_password");
        }
    }
}
