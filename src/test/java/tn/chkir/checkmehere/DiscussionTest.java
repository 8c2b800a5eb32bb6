/*
 * Robolectric tests of the discussion screen between Ada and Bob, which is opened straight from an
 * intent. The main test covers two-sided rows with HH:mm times, trimmed sends and ignored blank
 * sends. It also covers a partner message that arrives by polling, read marking, and an offline
 * send whose message is dropped again. Other tests check that a discussion left before its first
 * load never polls, and that recreating the activity cancels the old MethodeStatic.timer. The last
 * one checks that date parsing keeps hour 12. After each step the server state is read back
 * through discussion().
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tn.chkir.checkmehere.myprofile.MyProfileFragment;
import tn.chkir.checkmehere.utile.model.DateUtil;
import tn.chkir.checkmehere.utile.model.Message;
import tn.chkir.checkmehere.utile.model.Person;

public class DiscussionTest extends AppTest {

    private void send(Person from, Person to, String text) {
        // Inserts through the model, not the UI, and fails the test if the insert reports failure.
        assertTrue(new Message().InsertMessage(context, new Message(0, from, to, text, null, 0)));
    }

    private static JSONArray discussion() throws Exception {
        // The server's rows of the Ada–Bob discussion, oldest first: index 0 is the first message
        // sent, and the newest sent is the last one.
        return server("select_discussion.php?id_user1=" + ADA + "&id_user2=200").getJSONArray("discussion");
    }

    /** Each row of the discussion: its side (L or R), text and time. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // The vertical bits are masked out before comparing, so a row with LEFT plus a
            // vertical gravity still counts as L; any other horizontal gravity gives R.
            rows.append((row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? "L " : "R ")
                    .append(((TextView) row.findViewById(R.id.discussion_message)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.discussion_date)).getText()).append('\n');
        }
        return rows.toString();
    }

    private static String time(JSONObject message) throws Exception {
        // Reformats the server timestamp to the hour and minute a row shows; a date_message ending
        // in 14:05:09 gives 14:05.
        return new SimpleDateFormat("HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getString("date_message")));
    }

    private ActivityController<CheckMeHereActivity> openDiscussionWithBob() {
        // action_fragment 6 with the long extra otherprofile_id 200 opens the discussion with Bob.
        Intent intent = new Intent(context, CheckMeHereActivity.class).putExtra("action_fragment", 6).putExtra("otherprofile_id", 200L);
        return Robolectric.buildActivity(CheckMeHereActivity.class, intent).setup();
    }

    @Test
    public void showsBothSidesSendsPollsAndMarksRead() throws Exception {
        Person ada = person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE), bob = person(200, "Bob", "Stone", LATITUDE, LONGITUDE);
        preferences().edit().putLong("id", ADA).commit();
        send(bob, ada, "hello Ada");
        send(ada, bob, "hello Bob");
        CheckMeHereActivity main = openDiscussionWithBob().get();
        ListView list = main.findViewById(R.id.discussion_listview);
        waitFor("the discussion", () -> list.getChildCount() == 2);
        JSONArray held = discussion();
        // Bob's message is on the left and Ada's own on the right, each with its server time.
        assertEquals("L hello Ada " + time(held.getJSONObject(0)) + "\nR hello Bob " + time(held.getJSONObject(1)) + "\n", rows(list));

        TextView text = main.findViewById(R.id.discussion_edittext);
        // Whitespace-only text sends nothing: after both clicks the server holds three messages,
        // not four.
        text.setText("  ");
        main.findViewById(R.id.discussion_button_send).performClick();
        text.setText(" how are you? ");
        main.findViewById(R.id.discussion_button_send).performClick();
        waitFor("the message on the server", () -> { try { return discussion().length() == 3; } catch (Exception e) { throw new AssertionError(e); } });
        // The stored text has its surrounding spaces trimmed.
        assertEquals("how are you?", discussion().getJSONObject(2).getString("message"));
        assertTrue(rows(list).endsWith("R how are you? " + time(discussion().getJSONObject(2)) + "\n"));
        assertEquals("", text.getText().toString());

        // Inserted behind the screen's back, so it can only reach the list through polling.
        send(bob, ada, "fine");
        waitFor("the partner's message", () -> rows(list).contains("L fine "));
        // Polling must mark the new message read, and the first message must be read as well.
        waitFor("the messages marked read", () -> { try { return discussion().getJSONObject(3).getInt("message_stat") == 1; } catch (Exception e) { throw new AssertionError(e); } });
        assertEquals(1, discussion().getJSONObject(0).getInt("message_stat"));
        assertEquals(4, list.getChildCount());

        // With no active network the send fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        text.setText("lost");
        main.findViewById(R.id.discussion_button_send).performClick();
        // The message is added to the adapter at once, before the send is known to fail.
        assertEquals("lost", ((Message) list.getAdapter().getItem(4)).getMessage_text());
        waitFor("the send to fail", () -> main.getString(R.string.discussion_toast_not_connected).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the added message has been removed again, and the server still
        // holds four.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(!rows(list).contains("lost"));
        assertEquals(4, discussion().length());
    }

    @Test
    public void aDiscussionLeftBeforeItLoadsPollsNothing() throws Exception {
        Person ada = person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE), bob = person(200, "Bob", "Stone", LATITUDE, LONGITUDE);
        preferences().edit().putLong("id", ADA).commit();
        send(bob, ada, "hello Ada");
        CountDownLatch slowNetwork = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor until the latch opens, so the discussion's first load
        // stays queued until the user has left.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { slowNetwork.await(); } catch (InterruptedException e) { } });
        CheckMeHereActivity main = openDiscussionWithBob().get();
        // Leaves for the profile while the load is still waiting.
        CheckMeHereActivity.myprofile_layout_slider.performClick();
        slowNetwork.countDown();
        // Once released, the queued load still runs and marks the first message read.
        waitFor("the discussion to load", () -> { try { return discussion().getJSONObject(0).getInt("message_stat") == 1; } catch (Exception e) { throw new AssertionError(e); } });

        send(bob, ada, "unseen");
        // 4.5 s of wall-clock time; any poll during that span would mark the unseen message read.
        long later = System.currentTimeMillis() + 4500;
        waitFor("two polling periods", () -> System.currentTimeMillis() > later);
        // Still unread, so no polling started after leaving.
        assertEquals(0, discussion().getJSONObject(1).getInt("message_stat"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof MyProfileFragment);
    }

    @Test
    public void aRecreatedDiscussionStopsThePollingOfTheOldOne() {
        person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE);
        person(200, "Bob", "Stone", LATITUDE, LONGITUDE);
        preferences().edit().putLong("id", ADA).commit();
        ActivityController<CheckMeHereActivity> main = openDiscussionWithBob();
        Timer polling = MethodeStatic.timer;
        waitFor("the discussion", () -> main.get().findViewById(R.id.discussion_layout).isShown());
        main.recreate();
        assertTrue(MethodeStatic.timer != polling);
        // A cancelled Timer rejects schedule with IllegalStateException, which shows the old
        // polling was stopped.
        assertThrows(IllegalStateException.class, () -> polling.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void messageTimesKeepTheAfternoon() {
        // Hour 12 must come back as 12:30, not 00:30.
        assertEquals("12:30", new SimpleDateFormat("HH:mm").format(new DateUtil().ConvertStringToDate("2026-12-13 12:30:00")));
    }
}
