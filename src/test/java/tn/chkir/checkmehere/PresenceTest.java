/*
 * Checks the periodic presence update run by UpdateBroadcastReceiver. The first alarm registers
 * the device for push and sends the registration id to the server, and a later one also sends the
 * current position. An UpdateLocationAsyncTask then moves the stored position without touching the
 * id. Each tick calls the receiver directly and checks that it reschedules itself with
 * AlarmManager about 40 seconds later.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.localisation.UpdateLocationAsyncTask;
import tn.chkir.checkmehere.service.UpdateBroadcastReceiver;

public class PresenceTest extends AppTest {

    private static JSONObject presence() throws Exception {
        // Ada's presence row, the first in the connected array; its register_id is empty right
        // after sign-in.
        return server("select_connected.php?id_user=" + ADA).getJSONArray("connected").getJSONObject(0);
    }

    /** Fires the alarm as the system does, and checks that the receiver armed the next one 40 s on. */
    private void tick() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // now is read before the receiver runs, and the 2000 ms tolerance covers the time it
        // takes: with now at 1,000,000 the alarm must fall between 1,038,000 and 1,042,000.
        long now = System.currentTimeMillis();
        new UpdateBroadcastReceiver().onReceive(context, new Intent(context, UpdateBroadcastReceiver.class));
        ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(now + 40000, next.triggerAtTime, 2000);
        // The alarm's PendingIntent must target the receiver itself so that the cycle continues.
        assertEquals(UpdateBroadcastReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void registersForPushThenSendsRegIdAndPositionAndMovesThePosition() throws Exception {
        signIn();
        assertEquals("", presence().getString("register_id"));

        tick();
        String regId = GCMRegistrar.getRegistrationId(context);
        // The GCMRegistrar stub builds the id as the sender id, a colon and a random UUID, hence
        // the prefix check.
        assertTrue(regId.startsWith(context.getString(R.string.sender_id)));
        waitFor("the reg id on the server", () -> { try { return presence().getString("register_id").equals(regId); } catch (Exception e) { throw new AssertionError(e); } });

        setPosition(36.9, 10.3);
        tick();
        assertEquals(regId, presence().getString("register_id"));
        assertEquals(36.9, presence().getDouble("latitude"), 1e-9);
        assertEquals(10.3, presence().getDouble("longitude"), 1e-9);
        assertTrue(GCMRegistrar.isRegisteredOnServer(context));
        // No listener is left registered on the location manager once the position has been read.
        assertEquals(0, shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());

        // A direct position update must change only latitude and longitude and leave the
        // registration id alone.
        new UpdateLocationAsyncTask(context, new PositionGPS(37.0, 10.5)).execute();
        waitFor("the new position", () -> { try { return presence().getDouble("latitude") == 37.0 && presence().getDouble("longitude") == 10.5; } catch (Exception e) { throw new AssertionError(e); } });
        assertEquals(regId, presence().getString("register_id"));
    }
}
