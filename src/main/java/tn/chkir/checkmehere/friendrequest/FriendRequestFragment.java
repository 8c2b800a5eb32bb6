/*
 * Hosts the friend-request list screen. onCreateView inflates the layout, reads the current user
 * id from default preferences (-1 when absent), warns when offline and starts a first
 * FriendRequestAsyncTask with SETADAPTER. Each pull to refresh starts a new task tagged online or
 * offline by the connection check made at that moment. FriendRequestAsyncTask uses that tag to
 * decide whether to rebuild the adapter.
 */
package tn.chkir.checkmehere.friendrequest;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.ConnectionDetector;

@Activity.Addons("Slider")
public class FriendRequestFragment extends Fragment{
    private ConnectionDetector cd;
	private PullToRefreshListView pullToRefreshView;
	private FriendRequestAsyncTask friendrequestAsyncTask;
	private long id_user;
	private SharedPreferences preference;
	private FragmentActivity activity;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.friendrequest_fragment);
		activity=getActivity();
		preference = PreferenceManager.getDefaultSharedPreferences(activity);
		id_user=preference.getLong("id", -1);
		pullToRefreshView=(PullToRefreshListView) view.findViewById(R.id.friendrequest_listview);
		friendrequestAsyncTask= new FriendRequestAsyncTask(view,activity,id_user);
		cd=new ConnectionDetector(view.getContext());
		
		// The toast is only a warning; the first load starts whether or not the device is online.
		if(!cd.isOnline())
			Toast.makeText(activity, R.string.erreur_connexion,Toast.LENGTH_SHORT).show();
		
		friendrequestAsyncTask.execute(MethodeStatic.SETADAPTER);
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) 
            {
            	// A new task is built for each refresh because an AsyncTask instance can be
            	// executed only once.
            	if(cd.isOnline())
					new FriendRequestAsyncTask(view,activity,id_user).execute(MethodeStatic.ONREFRESH_ONLIGNE);
            	else
            		new FriendRequestAsyncTask(view,activity,id_user).execute(MethodeStatic.ONREFRESH_OFFLIGNE);
            	
            }
            });
		return view;
	}
	
	/**
	 * Only calls the superclass; the list is not reloaded when the fragment resumes.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
}
