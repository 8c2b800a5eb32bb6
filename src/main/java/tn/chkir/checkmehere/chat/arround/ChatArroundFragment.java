/*
 * Sets up the nearby-chat screen. It sizes the ray seek bar and restores the last ray from a
 * static field that ChatArroundAsyncTask also writes. It reads the user id from the default shared
 * preferences, replaces the shared refresh timer, and starts the first load with SETADAPTER. Being
 * offline only adds an error toast; the load starts either way.
 */
package tn.chkir.checkmehere.chat.arround;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.ConnectionDetector;

public class ChatArroundFragment extends Fragment {

	private SeekBar chatarround_seekBar_ray;
	private TextView chatarround_ray;
	/**
	 * Static so the chosen ray outlives this fragment's views. It is null only until the first
	 * view is built, when it falls back to 1000.
	 */
	public static Integer chatarround_number_ray;
	public final int CHATARROUND_SEEKBAR_MAX_RAY = 5000;
	public final int CHATARROUND_SEEKBAR_INITIAL_RAY = 1000;
	private ChatArroundAsyncTask chatarroundAsyncTask;
	private long id_user;
	private FragmentActivity activity;
	private ConnectionDetector cd;
	private SharedPreferences preference;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chatarround_fragment);
		activity = getActivity();
		chatarround_seekBar_ray = (SeekBar) view
				.findViewById(R.id.chatarround_seekBar_ray);
		chatarround_ray = (TextView) view.findViewById(R.id.chatarround_ray);
		chatarround_seekBar_ray.setMax(CHATARROUND_SEEKBAR_MAX_RAY);
		if (chatarround_number_ray == null) {
			chatarround_number_ray = CHATARROUND_SEEKBAR_INITIAL_RAY;
		}
		chatarround_seekBar_ray.setProgress(chatarround_number_ray);

		chatarround_ray.setText(getString(R.string.chatarround_ray) + ": "
				+ chatarround_number_ray + " M");

		preference = PreferenceManager.getDefaultSharedPreferences(activity);
		// Falls back to -1 when no "id" is stored, and that value is passed unchanged to the
		// loading task.
		id_user = preference.getLong("id", -1);
		// Replaces the shared timer, cancelling the one that an earlier view left running.
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
		}
		// The new timer must exist before the task runs, because ChatArroundAsyncTask schedules
		// its periodic updates on MethodeStatic.timer when it finishes.
		MethodeStatic.timer = new Timer();
		chatarroundAsyncTask = new ChatArroundAsyncTask(view, activity,
				id_user, chatarround_number_ray);
		cd = new ConnectionDetector(view.getContext());
		if (!cd.isOnline()) {
			Toast.makeText(activity, R.string.erreur_connexion,
					Toast.LENGTH_SHORT).show();
		}
		chatarroundAsyncTask.execute(MethodeStatic.SETADAPTER);
		return view;
	}
}
