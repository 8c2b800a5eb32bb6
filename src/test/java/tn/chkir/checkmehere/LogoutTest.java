/*
 * Robolectric test of logout. After sign-in and GCM registration through UpdateBroadcastReceiver,
 * confirming the logout dialog must finish the activity. It must also remove Ada's presence on the
 * server, close the Facebook session, clear the GCM registration id and empty the preferences.
 * Signing in again must bring back the presence and the session.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import tn.chkir.checkmehere.service.UpdateBroadcastReceiver;

public class LogoutTest extends AppTest {

    private static boolean present() {
        try {
            // Ada's presence flag from the server; any failure to read it fails the test.
            return server("select_connected.php?id_user=" + ADA).getBoolean("response");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void confirmedLogoutRemovesThePresenceAndSignsOutEverywhere() throws Exception {
        CheckMeHereActivity main = signIn();
        // Delivering the update broadcast leaves a GCM registration id for the logout to clear.
        new UpdateBroadcastReceiver().onReceive(context, new Intent(context, UpdateBroadcastReceiver.class));
        assertFalse(GCMRegistrar.getRegistrationId(context).isEmpty());

        CheckMeHereActivity.logout_layout_slider.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to log out?", ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the main screen to close", main::isFinishing);

        assertFalse(present());
        assertFalse(Session.getActiveSession().isOpened());
        assertEquals("", GCMRegistrar.getRegistrationId(context));
        assertTrue(preferences().getAll().isEmpty());

        // A new sign-in must still work after everything was cleared.
        signIn();
        assertTrue(present());
        assertTrue(Session.getActiveSession().isOpened());
    }
}
