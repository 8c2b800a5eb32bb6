/*
 * Checks the three paths of the splash and sign-in flow. A fresh sign-in stores the user on the
 * server, in preferences and in CheckMeHereActivity.connected, and shows the profile. A saved id
 * sends the splash straight to the main activity without signing in on the server again. With no
 * device account set on the Facebook Session stub, nothing starts and no id is saved.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tn.chkir.checkmehere.myprofile.MyProfileFragment;

public class SignInTest extends AppTest {

    @Test
    public void signsInSavesTheUserAndShowsTheProfile() throws Exception {
        CheckMeHereActivity main = signIn();

        JSONObject row = server("select_connected.php?id_user=" + ADA).getJSONArray("connected").getJSONObject(0);
        assertEquals("Ada", row.getString("firstname"));
        assertEquals("Lovelace", row.getString("lastname"));
        assertEquals(LATITUDE, row.getDouble("latitude"), 1e-9);
        assertEquals(LONGITUDE, row.getDouble("longitude"), 1e-9);
        // The -1 and null defaults make a missing key fail rather than pass.
        assertEquals(ADA, preferences().getLong("id", -1));
        assertEquals("Ada", preferences().getString("firstname", null));
        assertEquals("Lovelace", preferences().getString("lastname", null));
        assertEquals(ADA, CheckMeHereActivity.connected.getId());

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof MyProfileFragment);
        waitFor("the profile", () -> screen(main).contains("Ada Lovelace|"));
    }

    @Test
    public void aSavedUserGoesToTheMainScreenWithoutSigningInAgain() throws Exception {
        preferences().edit().putLong("id", ADA).commit();
        // With an id saved, the splash screen is expected to start the main activity on its own.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertEquals(CheckMeHereActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The server answers response false for Ada's connected row, so the splash did not sign
        // her in there, yet a Facebook session is still opened.
        assertFalse(server("select_connected.php?id_user=" + ADA).getBoolean("response"));
        assertTrue(Session.getActiveSession().isOpened());
    }

    @Test
    public void noAccountOnTheDeviceSignsNobodyIn() {
        // With no device account, the stub's openActiveSession gives no session, so sign-in cannot
        // go ahead.
        Session.setDeviceAccount(null);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // -1 is the default, so this shows that no id was saved.
        assertEquals(-1, preferences().getLong("id", -1));
    }
}
