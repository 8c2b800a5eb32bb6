/*
 * Robolectric tests of the friend-list dialog opened from the main screen. The first test makes
 * Bob and Carl Ada's friends through the model, then deletes Bob after confirming the alert and
 * checks that the server keeps only Carl. It then taps Carl's row and expects the dialog closed,
 * an OtherProfileFragment shown and Carl's id stored in preferences. The second test checks the
 * text shown when there are no friends.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.utile.model.Person;

public class FriendListTest extends AppTest {

    /**
     * Ids of the two friends, distinct from ADA and shared with the server rows.
     */
    static final long BOB = 200, CARL = 300;

    /** The row of the friend list that shows this name. */
    private static View row(Dialog dialog, String name) {
        // Null until a row with that name is laid out, which the waits below rely on.
        return row(friendList(dialog), R.id.friendlist_friend_name, name);
    }

    @Test
    public void listsFriendsDeletesOneAndOpensAnothersProfile() throws Exception {
        CheckMeHereActivity main = signIn();
        for (long friend : new long[] {BOB, CARL}) {
            // Each friend sends Ada a request and Ada accepts it, so both ends see the friendship.
            person(friend, friend == BOB ? "Bob" : "Carl", "Martin", LATITUDE, LONGITUDE);
            new Person().SendFriendRequest(context, friend, ADA);
            new Person().AcceptFriendRequest(context, ADA, friend);
        }

        Dialog dialog = openFriendList(main);
        waitFor("the friends", () -> row(dialog, "Bob Martin") != null && row(dialog, "Carl Martin") != null);

        View bob = row(dialog, "Bob Martin");
        bob.findViewById(R.id.friendlist_delete).performClick();
        // The delete runs only after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the item layout and its progress bar end hidden once the delete has finished.
        waitFor("the delete", () -> bob.findViewById(R.id.friendlist_layout_item).getVisibility() == View.GONE
                && bob.findViewById(R.id.friendlist_item_layout_progressbar).getVisibility() == View.GONE);
        assertEquals(1, server("select_friends_by_id.php?id_user=" + ADA).getJSONArray("friends").length());
        assertEquals(CARL, server("select_friends_by_id.php?id_user=" + ADA).getJSONArray("friends").getJSONObject(0).getLong("id_person"));

        row(dialog, "Carl Martin").performClick();
        // Runs the queued main-thread work, so the dialog dismissal and fragment switch happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof OtherProfileFragment);
        // The default of -1 makes a missing key fail the comparison.
        assertEquals(CARL, preferences().getLong("otherprofile_id", -1));
        waitFor("Carl's profile", () -> screen(main).contains(" Carl Martin|"));
    }

    @Test
    public void noFriendShowsItsText() {
        Dialog dialog = openFriendList(signIn());
        waitFor("the empty list", () -> dialog.findViewById(R.id.no_item_text) != null);
        assertEquals(context.getString(R.string.friendlist_no_item_text),
                ((TextView) dialog.findViewById(R.id.no_item_text)).getText().toString());
    }
}
