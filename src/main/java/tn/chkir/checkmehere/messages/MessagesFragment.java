/*
 * Builds the messages screen: it inflates the layout and starts a MessagesAsyncTask to fill the
 * list. On each pull to refresh it starts a fresh task whose action says whether the device is
 * online. The first load runs even when offline, after a toast about the connection.
 */
package tn.chkir.checkmehere.messages;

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
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.ConnectionDetector;

@Activity.Addons("Slider")
public class MessagesFragment extends Fragment {
	
	private PullToRefreshListView pullToRefreshView;
	private ConnectionDetector cd;

	private MessagesAsyncTask messagesAsyncTask;
	
	private FragmentActivity activity;
	
	  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		  
		  final View view = inflater.inflate(R.layout.messages_fragment);
		  
		  activity= getActivity();
		  
		  pullToRefreshView= (PullToRefreshListView) view.findViewById(R.id.messages_listview);
		  
		  /*LOAD messages*/
		  messagesAsyncTask= new MessagesAsyncTask(view, activity);
		  	 
		  /*Check the connection*/
		  cd = new ConnectionDetector(view.getContext());
		  if(!cd.isOnline()){
			 Toast.makeText(activity, R.string.erreur_connexion, Toast.LENGTH_SHORT).show();
		  } 
		  
		  // An AsyncTask instance can run only once, which is why refreshes below create new tasks
		  // instead of reusing this one.
		  messagesAsyncTask.execute(MethodeStatic.SETADAPTER);
		  
		  pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			    @Override
			    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			    	
			    	// Connectivity is checked at refresh time, so an offline refresh keeps the
			    	// existing list and shows an error rather than building a new adapter.
			    	if(cd.isOnline()){
			    		new MessagesAsyncTask(view, activity).execute(MethodeStatic.ONREFRESH_ONLIGNE);
						
						}else{
							new MessagesAsyncTask(view, activity).execute(MethodeStatic.ONREFRESH_OFFLIGNE);
						}
			    	            }
			});
		  
		return view;
	}
	  
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	
}
