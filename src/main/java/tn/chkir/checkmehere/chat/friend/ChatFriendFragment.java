/*
 * Hosts the chat friend list. It inflates the layout, resets the shared timer, reads the user id
 * from the default preferences, and starts ChatFriendAsyncTask in SETADAPTER mode.
 */
package tn.chkir.checkmehere.chat.friend;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.ConnectionDetector;

public class ChatFriendFragment extends Fragment {

	private FragmentActivity activity;
	private long id_user;
	private ConnectionDetector cd;
	private ChatFriendAsyncTask chatfriendAsyncTask;
	private SharedPreferences preference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view gets a fresh shared timer, and the one that an earlier view left running
		// is cancelled. The refresh tasks scheduled later by ChatFriendAsyncTask attach to it.
		View view = inflater.inflate(R.layout.chatfriend_fragment);
		activity = getActivity();
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
		}
		MethodeStatic.timer = new Timer();
		preference = PreferenceManager.getDefaultSharedPreferences(activity);
		// -1 when no "id" is stored, and that value goes to the loader unchanged.
		id_user = preference.getLong("id", -1);
		chatfriendAsyncTask = new ChatFriendAsyncTask(view, activity, id_user);
		cd = new ConnectionDetector(view.getContext());
		// Being offline only shows a toast; the load still runs in SETADAPTER mode.
		if (!cd.isOnline()) {
			Toast.makeText(activity, R.string.erreur_connexion,
					Toast.LENGTH_SHORT).show();
		}
		chatfriendAsyncTask.execute(MethodeStatic.SETADAPTER);
		return view;
	}

}
