/*
 * Shows the user's profile list: on creation it reads the stored user id, starts a
 * MyProfileAsyncTask to fill the pull-to-refresh list, and sets a refresh listener. Each pull
 * starts a fresh task whose action tells whether the device was online, and that task decides
 * whether to rebuild the adapter.
 */
package tn.chkir.checkmehere.myprofile;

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
public class MyProfileFragment extends Fragment {

	private PullToRefreshListView	        pullToRefreshView;
	private MyProfileAsyncTask              myprofilAsyncTask;
	private ConnectionDetector              cd;
	private SharedPreferences		        preference;
	private FragmentActivity                activity;
	private long                            id_user;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.myprofile_fragment);
		activity = getActivity();
		pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.myprofile_listview);
		preference = PreferenceManager.getDefaultSharedPreferences(activity);
		// Gives -1 when no id is stored; the value goes on to the tasks and the adapter unchanged.
		id_user = preference.getLong("id", -1L);
		cd = new ConnectionDetector(view.getContext());
		// Being offline only shows a warning; the first load below still starts.
		if (!cd.isOnline()) {
			// post toast msg.
			Toast.makeText(activity, R.string.erreur_connexion, Toast.LENGTH_SHORT).show();
		}
		myprofilAsyncTask = new MyProfileAsyncTask(view, activity, id_user);
		myprofilAsyncTask.execute(MethodeStatic.SETADAPTER);
			
		// set listener of pulltorefreshview
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Connectivity is checked at pull time, and a new task is made each time because
				// an AsyncTask instance can run only once.
				if(cd.isOnline())
					new MyProfileAsyncTask(view, activity, id_user).execute(MethodeStatic.ONREFRESH_ONLIGNE);	
				else
				 	new MyProfileAsyncTask(view, activity, id_user).execute(MethodeStatic.ONREFRESH_OFFLIGNE);
			}
		});
		return view;
	}
}
