/*
 * Re-fetches the chat partners on each timer tick and pushes them into the bound ChatFriendAdapter
 * only when they differ. It switches between the list and empty-state containers the way the first
 * load does, but never touches the progress bar.
 */
package tn.chkir.checkmehere.chat.friend;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;

public class UpdateFriendChatersAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private ArrayList<Connected> list_friend_chater;
	private View view;
	private FragmentActivity activity;
	private ChatFriendAdapter chatfriendAdapter;
	private LinearLayout chatfriend_layout_listview;
	private LinearLayout chatfriend_layout_no_item;
	private TextView chatfriend_no_item_text;
	public UpdateFriendChatersAsyncTask(View view,
			FragmentActivity activity, ChatFriendAdapter chatfriendAdapter) {
		this.activity = activity;
		this.view = view;
		this.chatfriendAdapter = chatfriendAdapter;
	}

	@Override
	protected void onPreExecute() {
		chatfriend_layout_listview = (LinearLayout) view
				.findViewById(R.id.chatfriend_layout_listview);
		chatfriend_layout_no_item = (LinearLayout) view
				.findViewById(R.id.chatfriend_layout_no_item);
		chatfriend_no_item_text = (TextView) view
				.findViewById(R.id.chatfriend_no_item_text);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		Connected connected=new Connected();
		// Spins on this worker thread until the signed-in user is known, because that user's id
		// selects whose partners are loaded.
		while(CheckMeHereActivity.connected==null){}
		list_friend_chater=connected.LoadingFriendChaters(activity, CheckMeHereActivity.connected.getId());
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (list_friend_chater.size() == 0) {
			chatfriend_layout_listview.setVisibility(View.GONE);
			chatfriend_layout_no_item.setVisibility(View.VISIBLE);
			chatfriend_no_item_text.setText(R.string.chatfriend_no_item_text);
		} else {
			chatfriend_layout_listview.setVisibility(View.VISIBLE);
			chatfriend_layout_no_item.setVisibility(View.GONE);
		}
		// An unchanged list is left alone, so rows are not rebound on every tick.
		if (!MethodeStatic.TwoListConnectedEquals(list_friend_chater,
				chatfriendAdapter.getList_friend())) {
			// Copies into the adapter's own list; notifyDataSetChanged then makes the ListView
			// redraw.
			chatfriendAdapter.setList_friend(list_friend_chater);
			chatfriendAdapter.notifyDataSetChanged();
		}
		

		super.onPostExecute(result);
		
	}

}
