package tn.chkir.checkmehere;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.facebook.model.GraphUser;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import tn.chkir.checkmehere.chat.arround.ChatArroundFragment;
import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.uploadphoto.UploadphotoAsyncTask;
import tn.chkir.checkmehere.utile.JSON;
import tn.chkir.checkmehere.utile.model.Connected;

/** Runs each test against a fresh server stand-in, with Ada's account on the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Ada's Facebook id, which the splash screen parses as a long and saves as the user id.
     */
    static final long ADA = 100002;
    /**
     * Every test starts at this position; setPosition moves it.
     */
    static final double LATITUDE = 36.8065, LONGITUDE = 10.1815;

    protected AppServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // Each test gets a new server and a new base url.
        MethodeStatic.url_site = server.start();
        context = RuntimeEnvironment.getApplication();
        // These statics outlive each test's activities. A user left from the previous test would
        // end signIn's wait at once.
        CheckMeHereActivity.connected = null;
        MethodeStatic.timer = null;
        ChatArroundFragment.chatarround_number_ray = null;
        Session.setDeviceAccount(new GraphUser("" + ADA, "Ada", "Lovelace", "ada@example.org", "12/10/1815"));
        setPosition(LATITUDE, LONGITUDE);
    }

    @After
    public void stopServer() {
        // lets the tasks of this test end before the next one resets what they wait for
        drain();
        // Cancelled between the drains: the first lets running tasks end, the second the ones the
        // timer queued before the cancel.
        if (MethodeStatic.timer != null) {
            MethodeStatic.timer.cancel();
            MethodeStatic.timer = null;
        }
        drain();
        server.stop();
    }

    private static void drain() {
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in order, so the countdown happens only after every task
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        waitFor("the background tasks", () -> drained.getCount() == 0);
        // Delivers the results those tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void setPosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Timed now, so that this fix is the newest one GPSTracker picks.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Runs the main looper until the condition holds, while the background tasks do their work. */
    static void waitFor(String what, BooleanSupplier condition) {
        // 750 rounds of 20 ms, about 15 s, before the test fails.
        for (int i = 0; i < 750; i++) {
            // Idled before each check, so results posted to the main looper are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The activity that the app asked the system to start, as the host starts it. */
    static Activity startNext(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which can't assign a local.
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Signs Ada in from the launcher, and returns the main screen once her user is loaded. */
    CheckMeHereActivity signIn() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        CheckMeHereActivity main = (CheckMeHereActivity) startNext(CheckMeHereActivity.class);
        // The main screen sets connected from a background task, after it has started.
        waitFor("the user to load", () -> CheckMeHereActivity.connected != null);
        return main;
    }

    /** Puts another person on the server, present at the given position. */
    Connected person(long id, String firstname, String lastname, double latitude, double longitude) {
        Connected connected = new Connected(id, firstname.toLowerCase() + "@example.org", lastname, firstname,
                "01/01/1990", "", 1, new PositionGPS(latitude, longitude), "", new Date());
        connected.InsertOrUpdateConnectedDB(context, connected);
        return connected;
    }

    /** Uploads photos of a person through the app, and waits for the server to hold them. */
    void upload(long id, int count) {
        // Counts what the server already holds, so earlier photos don't end the wait early.
        int held = images(id);
        for (int i = 0; i < count; i++) {
            // Each upload is a blank 800×600 bitmap.
            new UploadphotoAsyncTask(context, id, "photo " + i, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)).execute();
        }
        waitFor("the uploads", () -> images(id) == held + count);
    }

    static int images(long id) {
        try {
            return server("select_images_by_id.php?id=" + id).getJSONArray("images").length();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What the server answers to an endpoint, read as the app reads it. */
    static JSONObject server(String endpoint) {
        JSONObject json = new JSON().getJSONfromURL(MethodeStatic.url_site + "/" + endpoint);
        // A null reply fails the test, naming the endpoint.
        assertNotNull(endpoint, json);
        return json;
    }

    /** Opens the friend list dialog from the profile's button, and returns it once it shows the list. */
    static Dialog openFriendList(CheckMeHereActivity main) {
        waitFor("the profile", () -> find(main.getWindow().getDecorView(), R.id.my_profile_friend_list) != null);
        find(main.getWindow().getDecorView(), R.id.my_profile_friend_list).performClick();
        // The progress dialog shown while loading is not the list, so it is skipped.
        waitFor("the friend list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    static ListView friendList(Dialog dialog) {
        // The ListView is the first child of content, as FriendListDialog sets it as the content
        // view.
        return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Pulls the list down and lets it go, as a finger does to refresh it. */
    static void pull(PullToRefreshListView list) {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Pressed at y = 5; ten moves go from 25 to 925 in steps of 100, then it is let go at
        // 1000.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y < 1000; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    /** The first shown view with this id, or null. */
    static View find(View view, int id) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first, so the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many views with this id the screen shows. */
    static int shownCount(View view, int id) {
        // Children of a hidden view also report not shown, so they add nothing.
        int count = view.isShown() && view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownCount(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    /** The texts shown on screen, each followed by "|". */
    static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that a view shows, each followed by "|". */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        // A hidden view's children are skipped with it.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The row of a list whose text view with this id shows this text, or null. */
    static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the list has laid out are children; rows scrolled off can't be found.
            View shown = list.getChildAt(i).findViewById(id);
            if (shown instanceof TextView && ((TextView) shown).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
