/*
 * Loads the current user's friend requests in the background and shows them in the pull-to-refresh
 * list. onPreExecute finds the progress layout, list layout and list in the root view.
 * doInBackground records the action and fetches the requests for id_user. onPostExecute swaps the
 * progress layout for the list, then either installs a new FriendRequestAdapter or, for an offline
 * refresh, only shows a connection-error toast.
 */
package tn.chkir.checkmehere.friendrequest;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Person;

public class FriendRequestAsyncTask extends AsyncTask<Integer, Integer,Integer>{
	private View view;
	private FragmentActivity activity;
	private ProgressBar friendrequest_progressbar;
	ArrayList<Person> list_friendrequest;
	PullToRefreshListView pullToRefreshView;
	LinearLayout friendrequest_layout_progressbar;
	LinearLayout friendrequest_layout_listview;
	private long id_user;
	int actionAT;
	
	public FriendRequestAsyncTask(View view,FragmentActivity activity,long id_user)
	{
		this.view=view;
		this.activity=activity;
		this.id_user=id_user;
	}

	@Override
    protected void onPreExecute()
    {
		friendrequest_layout_progressbar=(LinearLayout) view.findViewById(R.id.friendrequest_layout_progressbar);
		friendrequest_layout_listview=(LinearLayout) view.findViewById(R.id.friendrequest_layout_listview);
		friendrequest_progressbar=(ProgressBar) view.findViewById(R.id.friendrequest_progressbar);
		pullToRefreshView=(PullToRefreshListView) view.findViewById(R.id.friendrequest_listview);
        super.onPreExecute();
    }

	@Override
	protected Integer doInBackground(Integer... params)
	{
		// execute must be given at least one Integer action; params[0] decides in onPostExecute
		// whether the result is used. The load itself runs for every action.
		actionAT=params[0];
		Person person=new Person();
		list_friendrequest=person.LoadingFriendRequest(view.getContext(),id_user);
		return null;
	}
	
	@Override
    protected void onPostExecute(Integer result)
	{
		friendrequest_layout_progressbar.setVisibility(View.GONE);
		friendrequest_layout_listview.setVisibility(View.VISIBLE);
		// An offline refresh keeps whatever adapter was already set, so the earlier requests stay
		// visible.
		if(actionAT==MethodeStatic.ONREFRESH_OFFLIGNE)
		{
	    	Toast.makeText(view.getContext(),R.string.erreur_connexion,Toast.LENGTH_SHORT).show();		
		}
		else
		{
	        // Each successful load replaces the adapter with one over the new list.
	        FriendRequestAdapter adp=new FriendRequestAdapter(view.getContext(),list_friendrequest,activity);
	        pullToRefreshView.setAdapter(adp);
		}
        // Called for every action so the pull indicator stops, including after the first load.
        pullToRefreshView.onRefreshComplete();
        super.onPostExecute(result);
    }
}
