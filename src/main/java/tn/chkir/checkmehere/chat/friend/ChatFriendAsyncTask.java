/*
 * Loads the user's chat partners once off the UI thread, hides the progress bar, and shows either
 * the list or an empty-state message. onPreExecute must look up the views before onPostExecute
 * uses them. The first execute argument picks the mode: ONREFRESH_OFFLIGNE only shows a
 * connection-error toast. Any other value binds a ChatFriendAdapter and schedules
 * UpdateFriendChatersAsyncTask on MethodeStatic.timer.
 */
package tn.chkir.checkmehere.chat.friend;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.TimerTask;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;

public class ChatFriendAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private Connected connected;
	private int actionAT;
	private View view;
	private FragmentActivity activity;
	private long id_user;
	private ArrayList<Connected> list_friend_chater;
	private LinearLayout chatfriend_layout_progressbar;
	private LinearLayout chatfriend_layout_listview;
	private LinearLayout chatfriend_layout_no_item;
	private ListView chatfriend_listview;
	private TextView chatfriend_no_item_text;

	public ChatFriendAsyncTask(View view, FragmentActivity activity,
			long id_user) {
		this.view = view;
		this.activity = activity;
		this.id_user = id_user;
	}

	@Override
	protected void onPreExecute() {
		chatfriend_layout_listview = (LinearLayout) view
				.findViewById(R.id.chatfriend_layout_listview);
		chatfriend_layout_progressbar = (LinearLayout) view
				.findViewById(R.id.chatfriend_layout_progressbar);
		chatfriend_layout_no_item = (LinearLayout) view
				.findViewById(R.id.chatfriend_layout_no_item);
		chatfriend_listview = (ListView) view
				.findViewById(R.id.chatfriend_listview);
		chatfriend_no_item_text = (TextView) view
				.findViewById(R.id.chatfriend_no_item_text);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// execute needs at least one Integer argument, or params[0] throws.
		actionAT = params[0];
		connected = new Connected();
		list_friend_chater = connected.LoadingFriendChaters(activity, id_user);
		// The result is always null; the loaded list reaches onPostExecute through the field
		// instead.
		return null;

	}

	@Override
	protected void onPostExecute(Integer result) {
		chatfriend_layout_progressbar.setVisibility(View.GONE);
		if (list_friend_chater.size() == 0) {
			chatfriend_layout_listview.setVisibility(View.GONE);
			chatfriend_layout_no_item.setVisibility(View.VISIBLE);
			chatfriend_no_item_text.setText(R.string.chatfriend_no_item_text);
		} else {
			chatfriend_layout_listview.setVisibility(View.VISIBLE);
			chatfriend_layout_no_item.setVisibility(View.GONE);
		}

		// In offline mode no adapter is set and nothing is scheduled, so the list view keeps
		// whatever adapter it had.
		if (actionAT == MethodeStatic.ONREFRESH_OFFLIGNE) {
			Toast.makeText(view.getContext(), R.string.erreur_connexion,
					Toast.LENGTH_SHORT).show();
		} else {
			final ChatFriendAdapter chatfriendAdapter = new ChatFriendAdapter(
					view.getContext(), list_friend_chater, activity);
			chatfriend_listview.setAdapter(chatfriendAdapter);
			TimerTask secondlyTask = new TimerTask() {
				@Override
				public void run() {
					// refresh the list of chatters periodically
					new UpdateFriendChatersAsyncTask(view, activity,
							chatfriendAdapter).execute();
				}
			};
			// Skipped when a fragment switch has cleared the timer; otherwise the first refresh
			// runs after 5000 ms, then every 10000 ms.
			if (MethodeStatic.timer != null)
				MethodeStatic.timer.schedule(secondlyTask, 5000, 10000);

		}
		super.onPostExecute(result);
	}
}
