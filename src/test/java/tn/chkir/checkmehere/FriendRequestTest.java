/*
 * Robolectric test of the friend-request screen. Bob and Carl each send Ada a request; Ada accepts
 * Bob's at once and rejects Carl's only after a confirm dialog. The server's replies confirm each
 * outcome. A pull-to-refresh on the then empty list must show the no-request text. Rows are found
 * by name inside the inner ListView of the pull-to-refresh wrapper.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tn.chkir.checkmehere.utile.model.Person;

public class FriendRequestTest extends AppTest {

    static final long BOB = 200, CARL = 300;

    @Test
    public void acceptsOneRejectsAnotherAfterConfirmingThenShowsTheEmptyText() throws Exception {
        CheckMeHereActivity main = signIn();
        person(BOB, "Bob", "Martin", LATITUDE, LONGITUDE);
        person(CARL, "Carl", "Durand", LATITUDE, LONGITUDE);
        new Person().SendFriendRequest(context, BOB, ADA);
        new Person().SendFriendRequest(context, CARL, ADA);

        CheckMeHereActivity.friendrequest_layout_slider.performClick();
        waitFor("the requests", () -> main.findViewById(R.id.friendrequest_listview) != null);
        PullToRefreshListView requests = main.findViewById(R.id.friendrequest_listview);
        // Rows live in the inner refreshable ListView, not in the PullToRefreshListView wrapper.
        ListView list = requests.getRefreshableView();
        waitFor("the senders", () -> row(list, R.id.friendrequest_friend_name, "Bob Martin") != null && row(list, R.id.friendrequest_friend_name, "Carl Durand") != null);

        View bob = row(list, R.id.friendrequest_friend_name, "Bob Martin");
        bob.findViewById(R.id.friendrequest_accept).performClick();
        // The toast joins the sender's name and the accepted text with no separator.
        waitFor("the accept", () -> ("Bob Martin" + main.getString(R.string.friendrequest_request_accepted)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, bob.findViewById(R.id.friendrequest_layout_item).getVisibility());
        // The other-profile reply holds an ami key once the two are friends.
        assertTrue(server("select_otherprofile.php?id_moi=" + ADA + "&id_user=" + BOB).has("ami"));

        View carl = row(list, R.id.friendrequest_friend_name, "Carl Durand");
        carl.findViewById(R.id.friendrequest_reject).performClick();
        // Checked before confirming: the request is still pending, so rejecting waits for the
        // dialog.
        assertTrue(server("select_otherprofile.php?id_moi=" + ADA + "&id_user=" + CARL).has("repondre_demande"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the reject", () -> carl.findViewById(R.id.friendrequest_layout_item).getVisibility() == View.GONE
                && carl.findViewById(R.id.friendrequest_item_layout_progressbar).getVisibility() == View.GONE);
        // After the reject the other-profile reply is empty, and Ada has no requests left.
        assertEquals(0, server("select_otherprofile.php?id_moi=" + ADA + "&id_user=" + CARL).length());
        assertEquals(0, server("select_friendrequest.php?id=" + ADA).getJSONArray("demandes").length());

        pull(requests);
        // The empty text only shows after the list is refreshed by the pull.
        waitFor("the empty list", () -> screen(main).contains(main.getString(R.string.friendrequest_no_item_text) + "|"));
    }
}
