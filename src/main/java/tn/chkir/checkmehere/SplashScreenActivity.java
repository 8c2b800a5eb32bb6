/*
 * Decides where launch goes. A user id already saved in the preferences skips sign-in. Otherwise,
 * an open session's user is turned into a Connected record (with the current position, push
 * registration id and the current time) and sent by LoginAsyncTask. Its onPostExecute stores the
 * id and names, then opens the main screen. With neither a saved id nor a session, the splash
 * screen stays up.
 */
package tn.chkir.checkmehere;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;

import java.util.Date;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

import tn.chkir.checkmehere.localisation.MyLocation;
import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.login.LoginAsyncTask;
import tn.chkir.checkmehere.utile.model.Connected;

/**
 * Launcher: signs the Facebook account in and saves the user on the server, then opens the main
 * screen. A user already saved in the preferences goes to the main screen at once.
 */
public class SplashScreenActivity extends Activity {

	/**
	 * CheckMeHereActivity later stores the same preferences object here.
	 */
	public static SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen_activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Session session = Session.openActiveSession(this);

		if (preferences.getLong(MethodeStatic.TAG_SHAREDPREF_ID, -1) != -1) {
			openMainScreen();
		} else if (session != null) {
			final GraphUser user = session.getUser();
			PositionGPS position = new PositionGPS(new MyLocation(this).getLocation());
			// The account id must be numeric: Long.parseLong throws on anything else.
			final Connected connected = new Connected(Long.parseLong(user.getId()), user.getEmail(),
					user.getLastName(), user.getFirstName(), user.getBirthday(),
					"http://graph.facebook.com/" + user.getId() + "/picture", 1, position,
					GCMRegistrar.getRegistrationId(this), new Date());

			new LoginAsyncTask(this, connected) {
				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// The id is written before the main screen opens, because CheckMeHereActivity
					// reads its user id from this key.
					preferences.edit()
							.putLong(MethodeStatic.TAG_SHAREDPREF_ID, connected.getId())
							.putString(MethodeStatic.TAG_SHAREDPREF_FIRSTNAME, user.getFirstName())
							.putString(MethodeStatic.TAG_SHAREDPREF_LASTNAME, user.getLastName())
							.commit();
					openMainScreen();
				}
			}.execute();
		}
	}

	private void openMainScreen() {
		startActivity(new Intent(this, CheckMeHereActivity.class));
		// finish() removes the splash screen, so Back from the main screen does not return to it.
		finish();
	}
}
