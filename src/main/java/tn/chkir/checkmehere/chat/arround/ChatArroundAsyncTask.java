/*
 * Performs the first load of the nearby screen. onPreExecute looks up views in the fragment's
 * layout, doInBackground fetches connected users off the main thread, and onPostExecute narrows
 * them with GetConnectedArround for the current ray and switches between the list and the empty
 * message. Unless started in ONREFRESH_OFFLIGNE mode, it installs a ChatArroundAdapter and
 * schedules repeated UpdateArroundChatersAsyncTask runs on the shared timer. Moving the seek bar
 * updates the ray label and the shared ray value, and releasing it starts an update.
 */
package tn.chkir.checkmehere.chat.arround;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.TimerTask;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;

public class ChatArroundAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private LinearLayout chatarround_layout_listview;
	private LinearLayout chatarround_layout_progressbar;
	private LinearLayout chatarround_layout_no_item;
	private LinearLayout chatarround_layout_seekbar;
	private TextView chatarround_no_item_text;
	private TextView chatarround_ray;
	private SeekBar chatarround_seekBar_ray;
	private ListView chatarround_listview;
	private ChatArroundAdapter chatarroundAdapter;

	private View view;
	private int actionAT;
	private ArrayList<Connected> list_connected_arround;
	private ArrayList<Connected> list_connected;

	private FragmentActivity activity;
	private Connected connected;
	private long id_user;
	private int chatarround_number_ray;

	public ChatArroundAsyncTask(View view, FragmentActivity activity,
			long id_user, int chatarround_number_ray) {
		super();
		this.view = view;
		this.activity = activity;
		this.id_user = id_user;
		this.chatarround_number_ray = chatarround_number_ray;
	}

	@Override
	protected void onPreExecute() {
		chatarround_layout_listview = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_listview);
		chatarround_layout_progressbar = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_progressbar);
		chatarround_layout_no_item = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_no_item);
		chatarround_layout_seekbar = (LinearLayout) view
				.findViewById(R.id.chatarround_layout_seekbar);

		chatarround_listview = (ListView) view
				.findViewById(R.id.chatarround_listview);
		chatarround_no_item_text = (TextView) view
				.findViewById(R.id.chatarround_no_item_text);
		chatarround_ray = (TextView) view.findViewById(R.id.chatarround_ray);
		chatarround_seekBar_ray = (SeekBar) view
				.findViewById(R.id.chatarround_seekBar_ray);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The first parameter selects the mode that onPostExecute compares with
		// ONREFRESH_OFFLIGNE. The result value is never read, so null is returned.
		actionAT = params[0];
		connected = new Connected();
		// Only the fetch runs in the background; the ray-based selection happens later on the main
		// thread.
		list_connected = connected.LoadingConnectedArround(activity, id_user);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The progress layout is hidden whatever the outcome, and the seek bar is shown even when
		// nothing was found, so the ray can still be changed.
		chatarround_layout_progressbar.setVisibility(View.GONE);
		chatarround_layout_seekbar.setVisibility(View.VISIBLE);

		list_connected_arround = connected.GetConnectedArround(activity,
				list_connected, chatarround_number_ray);
		if (list_connected_arround.size() == 0) {
			chatarround_layout_listview.setVisibility(View.GONE);
			chatarround_layout_no_item.setVisibility(View.VISIBLE);
			chatarround_no_item_text
					.setText(R.string.chatarround_no_item_text);

		} else {
			chatarround_layout_listview.setVisibility(View.VISIBLE);
			chatarround_layout_no_item.setVisibility(View.GONE);

		}

		// In offline mode only an error toast is shown: no adapter is set and no periodic update
		// is scheduled.
		if (actionAT == MethodeStatic.ONREFRESH_OFFLIGNE) {
			Toast.makeText(view.getContext(), R.string.erreur_connexion,
					Toast.LENGTH_SHORT).show();
		} else {
			chatarroundAdapter = new ChatArroundAdapter(view.getContext(),
					list_connected_arround, activity);
			chatarround_listview.setAdapter(chatarroundAdapter);
			TimerTask chatarround_secondlyTask = new TimerTask() {
				@Override
				public void run() {
					new UpdateArroundChatersAsyncTask(view, activity, id_user,
							chatarroundAdapter, chatarround_number_ray)
							.execute();
				}
			};
			// Relies on the Timer that ChatArroundFragment creates. If the timer has already been
			// cancelled and cleared, for example by the adapter's replaceFragment, nothing is
			// scheduled. Otherwise the first update runs after 5 seconds.
			if (MethodeStatic.timer != null) {
				MethodeStatic.timer.schedule(chatarround_secondlyTask, 5000,
						10000); // consultation toutes les 10 secondes
			}
		}

		// Until this listener is attached, moving the seek bar changes neither the label nor the
		// ray.
		chatarround_seekBar_ray
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						new UpdateArroundChatersAsyncTask(view, activity,
								id_user, chatarroundAdapter,
								chatarround_number_ray).execute();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						chatarround_ray
								.setText(activity.getString(R.string.chatarround_ray)
										+ ": " + progress + " M");
						// The static field keeps the chosen ray when the fragment builds a new
						// view. The instance field is read by the timer task and by the release
						// handler each time they run. For example, dragging to 2500 shows ": 2500
						// M", and the next update passes 2500.
						ChatArroundFragment.chatarround_number_ray = progress;
						chatarround_number_ray = ChatArroundFragment.chatarround_number_ray;
					}
				});
		super.onPostExecute(result);
	}

}
