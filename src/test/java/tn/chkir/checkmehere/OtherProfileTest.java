/*
 * Walks Ada through every friendship state with Bob on his profile, opened through action_fragment
 * 5 with his id as otherprofile_id. The states are no relation, request sent, request received
 * (declined, then accepted) and friends, and the test ends by opening a discussion with him. After
 * each action it waits until exactly one of the four action buttons shows, then checks the
 * relation row that the server returns. The activity is kept in a field so the helpers can reach
 * it.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.model.Person;

public class OtherProfileTest extends AppTest {

    static final long BOB = 200;
    /**
     * The four action buttons; only() requires exactly one of them to be visible.
     */
    static final int[] BUTTONS = {R.id.otherprofile_remove, R.id.otherprofile_request_in_progress,
            R.id.otherprofile_answer_request, R.id.otherprofile_add};

    private CheckMeHereActivity main;

    /** Waits until the profile shows this one action button and no other, and returns it. */
    private View only(int button) {
        View root = main.getWindow().getDecorView();
        waitFor("the button", () -> {
            int shown = 0;
            for (int id : BUTTONS) {
                shown += shownCount(root, id);
            }
            return shown == 1 && shownCount(root, button) == 1;
        });
        return find(root, button);
    }

    private JSONObject relation() {
        // The server's view of the Ada–Bob relation: an empty object (length 0) means none, while
        // demande_en_cours and ami mark a pending request and a friendship.
        return server("select_otherprofile.php?id_moi=" + ADA + "&id_user=" + BOB);
    }

    private void confirm(int which) {
        // Clicks a button of the dialog opened most recently, so this must follow the click that
        // opens the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
    }

    private void refresh() {
        // Pulling the list reloads the profile, which is needed after a request is made outside
        // the screen through Person.
        pull((PullToRefreshListView) main.findViewById(R.id.otherprofile_listview));
    }

    @Test
    public void eachFriendshipStateShowsItsButtonAndItsActionChangesTheServer() {
        signIn();
        person(BOB, "Bob", "Martin", LATITUDE, LONGITUDE);
        main = Robolectric.buildActivity(CheckMeHereActivity.class, new Intent(context, CheckMeHereActivity.class)
                .putExtra("action_fragment", 5).putExtra("otherprofile_id", BOB)).setup().get();
        waitFor("Bob's profile", () -> screen(main).contains(" Bob Martin|"));

        // Adding sends the request at once, with no dialog; clicking the in-progress button then
        // opens a dialog to cancel it, confirmed below.
        only(R.id.otherprofile_add).performClick();
        only(R.id.otherprofile_request_in_progress).performClick();
        assertTrue(relation().has("demande_en_cours"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        only(R.id.otherprofile_add);
        assertEquals(0, relation().length());

        new Person().SendFriendRequest(context, BOB, ADA);
        refresh();
        only(R.id.otherprofile_answer_request).performClick();
        // The neutral button declines the request and returns to no relation; the positive one,
        // further down, accepts it.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        only(R.id.otherprofile_add);
        assertEquals(0, relation().length());

        new Person().SendFriendRequest(context, BOB, ADA);
        refresh();
        only(R.id.otherprofile_answer_request).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        only(R.id.otherprofile_remove);
        assertTrue(relation().has("ami"));

        refresh();
        only(R.id.otherprofile_remove).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        only(R.id.otherprofile_add);
        assertEquals(0, relation().length());

        find(main.getWindow().getDecorView(), R.id.otherprofile_message).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof DiscussionFragment);
        // The message button switches the content to the discussion and sets its static id_chatter
        // to Bob.
        assertEquals(BOB, DiscussionFragment.id_chatter);
    }
}
