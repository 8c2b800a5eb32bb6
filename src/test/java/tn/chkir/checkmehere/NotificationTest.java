/*
 * Seeds one incoming request (Bob to Ada) and one accepted request (Ada to Cy, accepted by Cy) on
 * the server, then signs Ada in. It checks that two notifications with the expected texts are
 * posted and that the server then reports none of Ada's notifications as not received. It also
 * checks that each notification opens the matching screen. A tap is imitated by building the
 * activity from the intent saved in the notification's PendingIntent.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import tn.chkir.checkmehere.friendrequest.FriendRequestFragment;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.utile.model.Person;

public class NotificationTest extends AppTest {

    /** The posted notification with this text. */
    private static Notification posted(NotificationManager manager, String text) {
        // Goes through every notification posted through the manager; the first whose content text
        // matches exactly is returned, and no match fails the test instead of returning null.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(shadowOf(notification).getContentText().toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** Taps the notification: the host starts the activity that its PendingIntent holds. */
    private static CheckMeHereActivity tap(Notification notification) {
        // Robolectric keeps the intent wrapped by a PendingIntent, so it can be read back and used
        // to start the activity directly.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(CheckMeHereActivity.class, intent).setup().get();
    }

    private static Fragment shown(CheckMeHereActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    @Test
    public void postsARequestAndAnAcceptanceAndTappingOpensTheirScreens() throws Exception {
        person(200, "Bob", "Stone", LATITUDE, LONGITUDE);
        person(300, "Cy", "Young", LATITUDE, LONGITUDE);
        // The expected texts show sender then receiver: Bob asks Ada, Ada asks Cy, and Cy accepts
        // Ada's request.
        new Person().SendFriendRequest(context, 200, ADA);
        new Person().SendFriendRequest(context, ADA, 300);
        new Person().AcceptFriendRequest(context, 300, ADA);
        signIn();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly two notifications: the request Ada sent to Cy gives none of its own, only Cy's
        // acceptance does.
        waitFor("the notifications", () -> shadowOf(manager).size() == 2);
        Notification request = posted(manager, "Bob Stone sent you a friend request");
        Notification accepted = posted(manager, "Cy Young accepted your friend request");
        // Posting should lead to the notifications being flagged as received on the server; the
        // lambda rethrows JSON errors as AssertionError because the condition cannot throw checked
        // exceptions.
        waitFor("the notifications marked received", () -> {
            try { return server("select_not_received_notifications_by_user.php?id_user=" + ADA).getJSONArray("notifications").length() == 0; }
            catch (Exception e) { throw new AssertionError(e); }
        });

        CheckMeHereActivity requests = tap(request);
        assertTrue(shown(requests) instanceof FriendRequestFragment);
        waitFor("Bob's request", () -> screen(requests).contains("Bob Stone|"));
        CheckMeHereActivity profile = tap(accepted);
        assertTrue(shown(profile) instanceof OtherProfileFragment);
        // Opening from the acceptance stores Cy's id in preferences under otherprofile_id.
        assertEquals(300, preferences().getLong("otherprofile_id", -1));
        waitFor("Cy's profile", () -> screen(profile).contains("Cy Young|"));
    }
}
