/*
 * Sends one chat message optimistically. onPreExecute appends it to the adapter and scrolls to it
 * before any network work. doInBackground stores it through Message.InsertMessage off the UI
 * thread. onPostExecute takes it back out and shows a not-connected toast when the insertion
 * reports failure.
 */
package tn.chkir.checkmehere.discussion;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Message;

public class SendMessageAsyncTask extends AsyncTask<Integer, Integer, Integer>{

	private FragmentActivity activity;
	private DiscussionAdapter discussionAdapter;
	private ListView discussion_listview;
	private Message message;
	private View view;
	private Boolean insertion_response;
	private ArrayList<Message> list_message;
	
	public SendMessageAsyncTask(FragmentActivity _activity,Message _message,ListView discussion_listview,DiscussionAdapter discussionAdapter)
	{
		activity=_activity;
		message=_message;
		this.discussion_listview=discussion_listview;
		this.discussionAdapter=discussionAdapter;
	}
	
	@Override
	protected void onPreExecute() {
		// The message is shown before the send so the user sees it at once; getCount()-1 is the
		// last row, where the new message lands.
		discussionAdapter.AddMessage(message);
    	discussionAdapter.notifyDataSetChanged();
    	discussion_listview.setSelection(discussionAdapter.getCount()-1);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The application context is passed here. The Boolean result drives onPostExecute, and the
		// Integer return value is never used.
		insertion_response=message.InsertMessage(activity.getApplicationContext(),message);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// On failure the earlier optimistic insert is undone; on success nothing changes, because
		// the row is already displayed.
		if(!insertion_response)
		{
			Toast.makeText(activity, R.string.discussion_toast_not_connected, Toast.LENGTH_SHORT).show();
			discussionAdapter.RemoveMessage(message);
			discussionAdapter.notifyDataSetChanged();
			discussion_listview.setSelection(discussion_listview.getAdapter().getCount()-1);
		}
		super.onPostExecute(result);
	}
}
