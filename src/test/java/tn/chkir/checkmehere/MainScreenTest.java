/*
 * Drives CheckMeHereActivity under Robolectric and checks which fragment its action_fragment extra
 * puts into the content view. It also checks how the slider rows swap that fragment and highlight
 * their own row, and how badge counts saved in preferences change when friend requests are opened.
 * Two helpers build the activity with an optional extra and read the fragment in R.id.contentView.
 * The tests then read the activity's static fields: connected, the slider views, the badges and
 * current_fragment.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import tn.chkir.checkmehere.chat.ChatTabHostFragment;
import tn.chkir.checkmehere.friendrequest.FriendRequestFragment;
import tn.chkir.checkmehere.messages.MessagesFragment;
import tn.chkir.checkmehere.myprofile.MyProfileFragment;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;

public class MainScreenTest extends AppTest {

    /**
     * Builds a fresh activity and runs setup (create, start, resume); a null argument leaves the
     * extra out, which the first test expects to show MyProfileFragment.
     */
    private CheckMeHereActivity open(Integer action_fragment) {
        Intent intent = new Intent(context, CheckMeHereActivity.class);
        if (action_fragment != null) {
            intent.putExtra("action_fragment", action_fragment);
        }
        return Robolectric.buildActivity(CheckMeHereActivity.class, intent).setup().get();
    }

    private static Fragment shown(CheckMeHereActivity main) {
        // The fragment currently held by the content container, or null if none has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    @Test
    public void opensTheScreenThatTheIntentNamesAndLoadsTheUser() {
        person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE);
        // With only the id saved and no extra, the activity is expected to load this user itself;
        // connected is filled asynchronously, hence the waitFor below.
        preferences().edit().putLong("id", ADA).commit();

        CheckMeHereActivity main = open(null);
        assertTrue(shown(main) instanceof MyProfileFragment);
        waitFor("the user to load", () -> CheckMeHereActivity.connected != null);
        assertEquals(ADA, CheckMeHereActivity.connected.getId());
        assertEquals("Lovelace", CheckMeHereActivity.connected.getLastName());

        // Each call builds a new activity: 1, 2 and 5 select the friend request, messages and
        // other profile screens.
        assertTrue(shown(open(1)) instanceof FriendRequestFragment);
        assertTrue(shown(open(2)) instanceof MessagesFragment);
        assertTrue(shown(open(5)) instanceof OtherProfileFragment);
    }

    /**
     * A row counts as marked when its background is a ColorDrawable of the selected colour; any
     * other drawable type makes the cast throw ClassCastException. Rows are looked up from the
     * root of myprofile_layout_slider's view tree.
     */
    private boolean marked(int row) {
        int selected = context.getColor(R.color.slider_item_selected_background);
        return ((ColorDrawable) CheckMeHereActivity.myprofile_layout_slider.getRootView().findViewById(row).getBackground()).getColor() == selected;
    }

    @Test
    public void sliderRowsOpenTheirScreensAndMarkTheirRow() {
        CheckMeHereActivity main = signIn();
        assertTrue(marked(R.id.myprofile_layout_slider));

        CheckMeHereActivity.chat_layout_slider.performClick();
        // The click only queues a fragment transaction; executing the pending transactions applies
        // the swap before the assertions run.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(main) instanceof ChatTabHostFragment);
        assertTrue(marked(R.id.chat_layout_slider));
        assertTrue(!marked(R.id.myprofile_layout_slider));
        // The newly selected row's button becomes visible and the previous row's button becomes
        // invisible.
        assertEquals(View.VISIBLE, CheckMeHereActivity.chat_button_slider.getVisibility());
        assertEquals(View.INVISIBLE, CheckMeHereActivity.myprofile_button_slider.getVisibility());

        Fragment chat = shown(main);
        CheckMeHereActivity.setting_layout_slider.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The settings row marks itself and becomes current_fragment but, as assertSame shows,
        // leaves the chat fragment in place instead of replacing it.
        assertSame(chat, shown(main));
        assertTrue(marked(R.id.setting_layout_slider));
        assertEquals(R.id.setting_layout_slider, CheckMeHereActivity.current_fragment);
    }

    @Test
    public void badgesShowTheSavedCountsAndFriendRequestsClearTheirOwn() {
        // Counts are saved before signIn so the activity reads them when it first fills its
        // badges.
        preferences().edit().putInt("badge_notification", 3).putInt("badge_friendrequest", 2).commit();
        CheckMeHereActivity main = signIn();
        assertTrue(CheckMeHereActivity.badge_notification.isShown());
        assertEquals("3", CheckMeHereActivity.badge_notification.getText().toString());
        assertEquals("2", CheckMeHereActivity.badge_friendrequest.getText().toString());

        // Opening friend requests hides their badge and takes their 2 off the notification total:
        // 3 − 2 = 1, which is both shown and saved back to preferences.
        CheckMeHereActivity.friendrequest_layout_slider.performClick();
        assertTrue(!CheckMeHereActivity.badge_friendrequest.isShown());
        assertEquals("1", CheckMeHereActivity.badge_notification.getText().toString());
        assertTrue(CheckMeHereActivity.badge_notification.isShown());
        assertEquals(1, preferences().getInt("badge_notification", 0));
    }
}
