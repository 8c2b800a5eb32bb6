/*
 * Runs the app headless against a local AppServer, as a single test method. The server starts
 * first and its base address goes into MethodeStatic.url_site, where the app's requests read it.
 * The simulated device then gets the account and GPS fix from the system properties. The splash
 * screen is built, and the main looper is idled until it asks for the next activity, which is then
 * built from that very intent. After a fixed settling period, the visible view tree and the
 * server's select_connected reply for the account are printed, and the server is stopped.
 */
package tn.chkir.checkmehere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Starts the app in its host, Robolectric: the stand-in device gets the Facebook account and the GPS
 * position given on the command line (-Daccount=id,firstname,lastname,email,birthday
 * -Dposition=latitude,longitude), the server stand-in runs on loopback, and SplashScreenActivity
 * is launched; the screen it leads to is printed, with what the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        // This must be set before any activity is built, because the app's requests are formed
        // from url_site.
        MethodeStatic.url_site = server.start();
        // The account needs at least five comma-separated fields (id, first name, last name,
        // email, birthday), or the indexing below throws; a comma inside a value shifts every
        // field after it.
        String[] account = property("account").split(",");
        // For example, -Dposition=36.8065,10.1815 gives position[0] = "36.8065" as the latitude
        // and position[1] = "10.1815" as the longitude.
        String[] position = property("position").split(",");
        Session.setDeviceAccount(new GraphUser(account[0], account[1], account[2], account[3], account[4]));
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(position[0]));
        location.setLongitude(Double.parseDouble(position[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        // setup() runs the splash screen through its create and resume steps; the activity it
        // starts is not built, only recorded by the application shadow.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // This polls up to 500 times, 20 ms apart (about 10 s), idling the main looper so
        // background task callbacks can run; if no activity is asked for in time, next stays null.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        Activity main = Robolectric.buildActivity(CheckMeHereActivity.class, next).setup().get();
        // This waits a fixed 100 × 20 ms with no condition, so loading tasks and the fragment
        // transaction get time to finish before the screen is printed.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "");
        // The "\A" delimiter matches only at the start of input, so next() returns the whole reply
        // as one token; the query uses account[0] as id_user.
        String held = new Scanner(new URL(MethodeStatic.url_site + "/select_connected.php?id_user=" + account[0])
                .openStream(), "UTF-8").useDelimiter("\\A").next();
        System.out.println("== server: select_connected " + held);
        server.stop();
    }

    /**
     * Fails fast with a hint when the -D property is absent, instead of a NullPointerException at
     * split().
     */
    private static String property(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalArgumentException("give -D" + name + ", see README.md");
        }
        return value;
    }

    /**
     * Prints one line per shown view that has an app resource id or a text, indenting two spaces
     * per level; a hidden view's whole subtree is skipped.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // getId() > 0 excludes NO_ID (-1); the top byte 0x7f marks the app's own package, e.g.
        // 0x7f0a0012 >>> 24 = 0x7f, so framework ids are never looked up here.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
