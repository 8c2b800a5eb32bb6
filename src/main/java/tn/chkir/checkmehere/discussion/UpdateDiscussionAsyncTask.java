/*
 * Polls one conversation and appends the messages that arrived since the last refresh.
 * doInBackground waits for CheckMeHereActivity.connected, then loads the exchange between that
 * user and id_chatter. onPostExecute compares the result with the adapter's list. When the two
 * differ, it appends the tail and launches UpdateReadenMessageAsyncTask to mark the chatter's
 * messages to the connected user as read.
 */
package tn.chkir.checkmehere.discussion;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.utile.model.Message;

public class UpdateDiscussionAsyncTask extends AsyncTask<Integer, Integer, Integer>{
	private FragmentActivity activity;
	private View view;
	private DiscussionAdapter discussionAdapter;
	private ListView discussion_listview;
	private ArrayList<Message> list_message;
	private Message message;
	private long id_chatter;
	
	public UpdateDiscussionAsyncTask(View view,FragmentActivity _activity,DiscussionAdapter discussionAdapter,ListView 
			discussion_listview,long id_chatter)
	{
		this.activity=_activity;
		this.view=view;
		this.discussionAdapter=discussionAdapter;
		this.discussion_listview=discussion_listview;
		this.id_chatter=id_chatter;
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		message=new Message();
		// wait until the connected user has been loaded
		while(CheckMeHereActivity.connected==null);
		// The loaded list is kept in a field because onPostExecute reads it later on the UI
		// thread.
		list_message=message.LoadingDiscussion(activity,CheckMeHereActivity.connected,
				id_chatter);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(!MethodeStatic.TwoListMessageEquals(list_message, discussionAdapter.getList_message()))
		{
			// The loop starts at the adapter's current size, so only the tail is appended. With 5
			// shown and 8 loaded, indices 5, 6 and 7 are added; if the loaded list is not longer,
			// nothing is added.
			for(int i=discussionAdapter.getList_message().size();i<list_message.size();i++)
			{
				discussionAdapter.AddMessage(list_message.get(i));
				// The list is refreshed and scrolled to the bottom only when the added message
				// came from the chatter.
				if(list_message.get(i).getEmeteur().getId()==id_chatter)
				{
					discussion_listview.setSelection(discussionAdapter.getCount()-1);
					discussionAdapter.notifyDataSetChanged();
					discussion_listview.setSelection(discussionAdapter.getCount()-1);
					
				}
					
			}
			// The chatter is passed as sender and the connected user as receiver. This runs
			// whenever the lists differ, even if no row was added.
			new UpdateReadenMessageAsyncTask(activity,id_chatter,CheckMeHereActivity.connected.getId()).execute();
		}
		super.onPostExecute(result);
	}
}
