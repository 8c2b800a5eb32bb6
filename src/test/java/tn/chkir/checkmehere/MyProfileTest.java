/*
 * Checks the signed-in user's own profile: the name in its custom font and the empty-state text.
 * It then checks that photos are laid out three to a row after a pull-to-refresh. Finally, a
 * refresh without a network must show the connection error toast and keep the old list.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyProfileTest extends AppTest {

    @Test
    public void showsTheNamePhotosInRowsOfThreeAndRefreshes() throws Exception {
        CheckMeHereActivity main = signIn();
        View root = main.getWindow().getDecorView();
        waitFor("the profile", () -> screen(main).contains("Ada Lovelace|"));
        TextView name = main.findViewById(R.id.my_profile_firstname_lastname);
        assertEquals("fonts/Chantelli_Antiqua.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(screen(main).contains("No photo yet|"));

        upload(ADA, 4);
        PullToRefreshListView list = main.findViewById(R.id.myprofile_listview);
        pull(list);
        // Four photos fill one row of three and start a second row, so imageView1 shows twice and
        // imageView3 once.
        waitFor("the photo rows", () -> shownCount(root, R.id.imageView1) == 2);
        assertEquals(1, shownCount(root, R.id.imageView3));
        assertTrue(!screen(main).contains("No photo yet|"));

        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Clearing the active network makes the next refresh fail with the connection error.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(list);
        waitFor("the error toast", () -> main.getString(R.string.erreur_connexion).equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh keeps the same adapter and both photo rows.
        assertSame(adapter, list.getRefreshableView().getAdapter());
        assertEquals(2, shownCount(root, R.id.imageView1));
    }
}
