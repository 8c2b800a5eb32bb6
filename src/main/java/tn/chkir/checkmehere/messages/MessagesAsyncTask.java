/*
 * Loads the connected user's messages in the background and shows them in the pull-to-refresh list
 * of the given view. onPreExecute looks up the progress layout, the list layout and the list view.
 * doInBackground then waits for CheckMeHereActivity.connected and loads the messages.
 * onPostExecute hides the progress, turns the messages into MessageRow items and either sets a new
 * adapter or, for an offline refresh, only shows a connection error.
 */
package tn.chkir.checkmehere.messages;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Message;
import tn.chkir.checkmehere.utile.model.MessageRow;

public class MessagesAsyncTask extends AsyncTask<Integer, Integer, Integer>{


	private Message message;
	private ArrayList<Message> list_messages;

	private LinearLayout messages_layout_progressbar;

	private LinearLayout messages_layout_listview;

	private PullToRefreshListView pullToRefreshView;
	private View view;
	private FragmentActivity activity;
	private int actionAT;

	public MessagesAsyncTask(View view, FragmentActivity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute(){
		messages_layout_progressbar = (LinearLayout) view.findViewById(R.id.messages_layout_progressbar);
		messages_layout_listview = (LinearLayout) view.findViewById(R.id.messages_layout_listview);
		pullToRefreshView=(PullToRefreshListView) view.findViewById(R.id.messages_listview);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {

		// The first execute argument picks the action: SETADAPTER or ONREFRESH_ONLIGNE build a new
		// adapter, while ONREFRESH_OFFLIGNE only shows the toast.
		actionAT=params[0];

		/* Getting list of messages and insert in list_messages */

		while(CheckMeHereActivity.connected==null){
		}
		message =new Message();
		list_messages=message.LoadingMessages(activity, CheckMeHereActivity.connected);

		return null;

	}

	@Override
	protected void onPostExecute(Integer result) {

		messages_layout_progressbar.setVisibility(View.GONE);
		messages_layout_listview.setVisibility(View.VISIBLE);


		ArrayList< MessageRow> list_messages_row= message.InstantiateMessageRow(activity, list_messages, CheckMeHereActivity.connected.getId());


		// In the offline case the current adapter is kept, so the list still shows what the last
		// load put there.
		if(actionAT==MethodeStatic.ONREFRESH_OFFLIGNE){
			Toast.makeText(view.getContext(), R.string.erreur_connexion, Toast.LENGTH_SHORT).show();
		}else{
			MessagesAdapter adp= new MessagesAdapter( view.getContext(), list_messages_row, activity);

			pullToRefreshView.setAdapter(adp);
		}

		// Ends the pull-to-refresh indicator in every case, including the first load.
		pullToRefreshView.onRefreshComplete();

		super.onPostExecute(result);

	}



}
