/*
 * Robolectric test of the inbox, which shows one row per partner, newest partner first. Four extra
 * senders, Bob and Cy write to Ada, and Ada answers Bob. The test then checks Cy's and Bob's rows:
 * last message, date, unread count and the received or sent icon. It scrolls to the oldest
 * partners and opens Dee1's discussion, which must mark only Dee1's message read on the server.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;

import tn.chkir.checkmehere.discussion.DiscussionFragment;
import tn.chkir.checkmehere.utile.model.Message;
import tn.chkir.checkmehere.utile.model.Person;

public class InboxTest extends AppTest {

    private void send(Person from, Person to, String text) {
        assertTrue(new Message().InsertMessage(context, new Message(0, from, to, text, null, 0)));
    }

    private static int icon(View row) {
        // Gives the drawable resource the last-message icon was created from, so icons can be
        // compared by id.
        return shadowOf(((ImageView) row.findViewById(R.id.messages_ic_last_message)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsOneRowPerPartnerWithTheNewestMessageAndOpensItsDiscussion() throws Exception {
        Person ada = person(ADA, "Ada", "Lovelace", LATITUDE, LONGITUDE);
        Person bob = person(200, "Bob", "Stone", LATITUDE, LONGITUDE), cy = person(300, "Cy", "Young", LATITUDE, LONGITUDE);
        // Four senders, ids 400 to 403, one message each, enough to push their rows below the
        // first screen.
        for (int i = 0; i < 4; i++) {
            send(person(400 + i, "Dee" + i, "Moss", LATITUDE, LONGITUDE), ada, "hi from Dee" + i);
        }
        send(bob, ada, "hello Ada");
        send(ada, bob, "hello Bob");
        send(cy, ada, "first");
        send(cy, ada, "second");
        CheckMeHereActivity main = signIn();

        CheckMeHereActivity.messages_layout_slider.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.messages_listview)).getRefreshableView();
        // Cy wrote the latest message, so Cy's row heads the inbox text.
        waitFor("the inbox", () -> texts(list).startsWith("Cy Young|"));
        // Cy's row is child 1 and Bob's child 2, with texts(list) starting at Cy, so child 0 shows
        // no text.
        View cyRow = list.getChildAt(1), bobRow = list.getChildAt(2);
        // Cy's row shows the newer of his two messages, a date shaped like dd/dd/dddd with two
        // spaces before the time, and 2 for his two unread messages.
        assertTrue(texts(cyRow), texts(cyRow).matches("Cy Young\\|second\\|../../....  ..:..\\|2\\|"));
        // Bob's row shows Ada's own reply as the last message and no count.
        assertTrue(texts(bobRow), texts(bobRow).matches("Bob Stone\\|hello Bob\\|[^|]*\\|"));
        // A partner who wrote last gets the received icon; a discussion where Ada wrote last gets
        // the sent one.
        assertEquals(R.drawable.ic_message_received, icon(cyRow));
        assertEquals(R.drawable.ic_message_sended, icon(bobRow));

        // Scrolls 1000 px in 50 px steps to bring the oldest partners into view.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(50);
        }
        // The list ends with Dee1 then Dee0, each with one unread message.
        assertTrue(texts(list), texts(list).matches(".*\\|Dee1 Moss\\|hi from Dee1\\|[^|]*\\|1\\|Dee0 Moss\\|hi from Dee0\\|[^|]*\\|1\\|"));
        View dee1 = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            dee1 = texts(list.getChildAt(i)).startsWith("Dee1 ") ? list.getChildAt(i) : dee1;
        }
        dee1.performClick();
        waitFor("the discussion", () -> screen(main).contains("hi from Dee1|"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof DiscussionFragment);
        // Dee1's id is 400 + 1.
        assertEquals(401, DiscussionFragment.id_chatter);
        waitFor("the message marked read", () -> {
            try {
                JSONArray messages = server("select_messages.php?id_user=" + ADA).getJSONArray("messages");
                // In the reply's order entry 6 is Dee1's message and entry 7 is Dee0's, so only
                // the opened partner's message turns read.
                return messages.getJSONObject(6).getInt("message_stat") == 1 && messages.getJSONObject(7).getInt("message_stat") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
