/*
 * Robolectric tests that rows reached by scrolling past the first screen still show and act on
 * their own data. They cover the friend-request list, the friend-list dialog and the photo rows of
 * both profiles. scrollToEnd drags a list to its end, child maps an adapter position to its
 * laid-out view, and the two assert helpers compare visible rows with their adapter items. Each
 * test then acts on a row near the end. It checks that the server, the preferences or the started
 * viewer intent point to that row's own item.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tn.chkir.checkmehere.utile.model.Image;
import tn.chkir.checkmehere.utile.model.ImageRow;
import tn.chkir.checkmehere.utile.model.Person;

/** Lists longer than the screen, scrolled to their end, show and act on their own rows. */
public class LongListsTest extends AppTest {

    /** Scrolls the list down to its end as a finger does, and returns the position of its last item. */
    private static int scrollToEnd(ListView list) {
        // Positions include header views, so only footer views are taken off; 22 items and no
        // footer give a last position of 21.
        int last = list.getCount() - list.getFooterViewsCount() - 1;
        // At most 100 drags of a third of the height. Idling the main looper after each lets the
        // list lay out new children before the positions are read again.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < last; i++) {
            list.scrollListBy(list.getHeight() / 3);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A first visible position above 2 shows the list really scrolled, so it was longer than
        // the screen.
        assertTrue("longer than the screen", list.getFirstVisiblePosition() > 2);
        assertTrue(list.getLastVisiblePosition() >= last);
        return last;
    }

    private static View child(ListView list, int position) {
        // Children exist only for visible positions, so the index is the position minus the first
        // visible one: position 18 with 15 first visible gives child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Checks that each shown row of persons shows its own person's name. */
    private static void assertRowsShowTheirPerson(ListView list, int name) {
        for (int p = list.getFirstVisiblePosition(); p <= list.getLastVisiblePosition(); p++) {
            // Items that are not Person, such as headers, are skipped.
            if (list.getItemAtPosition(p) instanceof Person) {
                Person person = (Person) list.getItemAtPosition(p);
                assertEquals(person.getFirstName() + " " + person.getLastName(),
                        ((TextView) child(list, p).findViewById(name)).getText().toString());
            }
        }
    }

    /** Checks that the first photo of each shown row opens the viewer at that photo. */
    private static void assertPhotoRowsOpenTheirOwn(PullToRefreshListView profile) {
        ListView list = profile.getRefreshableView();
        // The 30 uploaded photos must give 13 list items before scrolling.
        waitFor("the photo rows", () -> list.getCount() == 13);
        int last = scrollToEnd(list);
        for (int p = list.getFirstVisiblePosition(); p <= last; p++) {
            // Only rows whose first photo slot is filled are clicked.
            if (list.getItemAtPosition(p) instanceof ImageRow && ((ImageRow) list.getItemAtPosition(p)).getImage1() != null) {
                child(list, p).findViewById(R.id.imageView1).performClick();
                // Each click starts the viewer; getNextStartedActivity takes that intent off the
                // queue, so each loop pass reads its own.
                Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                ArrayList<Image> images = (ArrayList<Image>) viewer.getSerializableExtra("images");
                // The viewer's currentposition must index the clicked photo inside the images list
                // it received.
                assertEquals(((ImageRow) list.getItemAtPosition(p)).getImage1().getUrl(),
                        images.get(viewer.getIntExtra("currentposition", -1)).getUrl());
            }
        }
    }

    @Test
    public void friendRequestRowsShowTheirSenderAndTheLastAcceptsItsOwn() {
        CheckMeHereActivity main = signIn();
        for (long id = 200; id < 220; id++) {
            person(id, "Name" + (id - 200), "Sender", LATITUDE, LONGITUDE);
            // Twenty senders, ids 200 to 219, each with a pending request to Ada.
            new Person().SendFriendRequest(context, id, ADA);
        }
        CheckMeHereActivity.friendrequest_layout_slider.performClick();
        waitFor("the requests", () -> main.findViewById(R.id.friendrequest_listview) != null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.friendrequest_listview)).getRefreshableView();
        // 22 items: the 20 senders plus two items that are not senders.
        waitFor("the senders", () -> list.getCount() == 22);

        int last = scrollToEnd(list);
        assertRowsShowTheirPerson(list, R.id.friendrequest_friend_name);
        Person sender = (Person) list.getItemAtPosition(last);
        // Accepting on the last row must befriend that row's own sender, checked on the server by
        // his id.
        child(list, last).findViewById(R.id.friendrequest_accept).performClick();
        waitFor("the friendship", () -> server("select_otherprofile.php?id_moi=" + ADA + "&id_user=" + sender.getId()).has("ami"));
    }

    @Test
    public void friendListRowsShowTheirFriendAndTheLastOpensItsOwnProfile() {
        CheckMeHereActivity main = signIn();
        for (long id = 200; id < 220; id++) {
            person(id, "Friend" + (id - 200), "Martin", LATITUDE, LONGITUDE);
            new Person().SendFriendRequest(context, id, ADA);
            // Ada accepts each request, so all twenty are friends.
            new Person().AcceptFriendRequest(context, ADA, id);
        }
        ListView list = friendList(openFriendList(main));

        int last = scrollToEnd(list);
        assertRowsShowTheirPerson(list, R.id.friendlist_friend_name);
        Person friend = (Person) list.getItemAtPosition(last);
        child(list, last).performClick();
        // The stored otherprofile_id must be that of the clicked last row.
        assertEquals(friend.getId(), preferences().getLong("otherprofile_id", -1));
    }

    @Test
    public void photoRowsOfBothProfilesOpenTheViewerAtTheirOwnPhotos() {
        CheckMeHereActivity main = signIn();
        upload(ADA, 30);
        PullToRefreshListView profile = main.findViewById(R.id.myprofile_listview);
        // The pull refreshes the profile so it lists the newly uploaded photos.
        pull(profile);
        assertPhotoRowsOpenTheirOwn(profile);

        person(200, "Bob", "Martin", LATITUDE, LONGITUDE);
        upload(200, 30);
        // action_fragment 5 with the long extra otherprofile_id 200 opens Bob's profile in a
        // second activity.
        CheckMeHereActivity other = Robolectric.buildActivity(CheckMeHereActivity.class, new Intent(context, CheckMeHereActivity.class)
                .putExtra("action_fragment", 5).putExtra("otherprofile_id", 200L)).setup().get();
        waitFor("Bob's profile", () -> other.findViewById(R.id.otherprofile_listview) != null);
        assertPhotoRowsOpenTheirOwn((PullToRefreshListView) other.findViewById(R.id.otherprofile_listview));
    }
}
