/*
 * Robolectric tests of the chat screen of CheckMeHereActivity, run against server state built with
 * the AppTest helpers. The first test seeds two people at known distances from Ada and makes one
 * of them a friend who has sent an unread message. It then opens the chat from the slider and
 * checks both tabs' lists. It also checks that moving the radius bar refilters the people around,
 * and that tapping a friend opens a DiscussionFragment that marks the message read. The second
 * test checks that recreating the activity replaces MethodeStatic.timer and cancels the old one.
 * Lists fill asynchronously, so every check on them goes through waitFor.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.model.Message;
import tn.chkir.checkmehere.utile.model.Person;

public class ChatTest extends AppTest {

    /** The names that a list shows, each followed by "|". */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Reads only the children laid out right now, not the whole adapter, so the text matches
        // what is on screen; an empty list gives an empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.chat_friend_name)).getText()).append('|');
        }
        return names.toString();
    }

    /** The tab button with this title, above the pager. */
    private static View tab(ViewPager pager, String title) {
        // The tab strip is taken as the first child of the pager's parent; a title that is not
        // found there fails the test with an AssertionError instead of returning null.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void listsFriendsOnlineAndPeopleWithinTheRadiusAndOpensADiscussion() throws Exception {
        // Bob, a friend, 500 m north; Cy 3 km north
        Person bob = person(200, "Bob", "Stone", LATITUDE + 0.0045, LONGITUDE);
        // One degree of latitude is roughly 111 km, so 0.0045 degrees is about 500 m and 0.027 is
        // about 3 km; only Bob is expected at first, so the starting radius must lie between the
        // two.
        person(300, "Cy", "Young", LATITUDE + 0.027, LONGITUDE);
        CheckMeHereActivity main = signIn();
        // Bob sends the request and Ada accepts it, which makes Bob a friend; his message to the
        // connected user stays unread until the discussion is opened.
        new Person().SendFriendRequest(context, 200, ADA);
        new Person().AcceptFriendRequest(context, ADA, 200);
        new Message().InsertMessage(context, new Message(0, bob, CheckMeHereActivity.connected, "hi", null, 0));

        CheckMeHereActivity.chat_layout_slider.performClick();
        waitFor("the tabs", () -> screen(main).contains("Around me|Friends|"));
        waitFor("the lists", () -> main.findViewById(R.id.chatarround_listview) != null && main.findViewById(R.id.chatfriend_listview) != null);
        ListView around = main.findViewById(R.id.chatarround_listview), friends = main.findViewById(R.id.chatfriend_listview);
        waitFor("the people around", () -> names(around).equals("Bob Stone|"));
        waitFor("the friends online", () -> names(friends).equals("Bob Stone|"));

        SeekBar radius = main.findViewById(R.id.chatarround_seekBar_ray);
        // 4000 m covers Bob at about 500 m and Cy at about 3 km. The list reloads only when
        // tracking stops, so that listener is called by hand after setProgress.
        radius.setProgress(4000);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        assertEquals("Radius: 4000 M", ((TextView) main.findViewById(R.id.chatarround_ray)).getText().toString());
        waitFor("the wider radius", () -> names(around).equals("Bob Stone|Cy Young|"));
        // 200 m leaves out even Bob, so the adapter empties and the placeholder text shows.
        radius.setProgress(200);
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        waitFor("the narrower radius", () -> around.getAdapter().getCount() == 0 && screen(main).contains("Nobody around|"));

        // Climbs from the list up to the enclosing ViewPager that holds both tabs.
        View pager = around;
        while (!(pager instanceof ViewPager)) pager = (View) pager.getParent();
        tab((ViewPager) pager, "Friends").performClick();
        // Friends is the second page, index 1.
        assertEquals(1, ((ViewPager) pager).getCurrentItem());
        friends.getChildAt(0).performClick();
        waitFor("the discussion", () -> screen(main).contains("hi|"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof DiscussionFragment);
        assertEquals(200, DiscussionFragment.id_chatter);
        // Bob's message is the first entry of Ada's messages, and its message_stat must turn to 1
        // once the discussion has opened.
        waitFor("the message marked read", () -> {
            try { return server("select_messages.php?id_user=" + ADA).getJSONArray("messages").getJSONObject(0).getInt("message_stat") == 1; }
            catch (Exception e) { throw new AssertionError(e); }
        });
    }

    @Test
    public void aRecreatedChatStopsTheRefreshOfTheOldOne() {
        person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE);
        preferences().edit().putLong("id", ADA).commit();
        // action_fragment 3 opens the chat screen directly, so its refresh timer starts without
        // going through the slider.
        Intent intent = new Intent(context, CheckMeHereActivity.class).putExtra("action_fragment", 3);
        ActivityController<CheckMeHereActivity> main = Robolectric.buildActivity(CheckMeHereActivity.class, intent).setup();
        waitFor("the lists", () -> screen(main.get()).contains("Nobody around|"));
        // Kept from before recreate, so it can be compared with the timer the new activity sets.
        Timer refresh = MethodeStatic.timer;
        main.recreate();
        assertTrue(MethodeStatic.timer != refresh);
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // the old refresh was stopped and not just replaced.
        assertThrows(IllegalStateException.class, () -> refresh.schedule(new TimerTask() { public void run() { } }, 0));
    }
}
