/*
 * Builds the screen that shows another user's profile as a pull-to-refresh list. It reads the
 * logged-in user's id ("id") and the viewed user's id ("otherprofile_id") from the default shared
 * preferences, then starts an OtherProfileAsyncTask in SETADAPTER mode to fill the list. Each
 * later pull starts a new task in online or offline refresh mode, chosen by connectivity at that
 * moment.
 */
package tn.chkir.checkmehere.otherprofile;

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
public class OtherProfileFragment extends Fragment {
	private PullToRefreshListView pullToRefreshView;
	private long id_user,id_otheruser;
	private FragmentActivity activity;
	private OtherProfileAsyncTask otherprofileAsyncTask;
	private SharedPreferences preference;
	private ConnectionDetector cd ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.otherprofile_fragment);
		
		
		activity = this.getActivity();
		pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.otherprofile_listview);
		
		
		preference = PreferenceManager.getDefaultSharedPreferences(activity);
		id_user = preference.getLong("id", -1);
		// Both ids default to -1 when the key was never written, and that -1 is passed unchanged
		// to the task.
		id_otheruser = preference.getLong("otherprofile_id", -1);
		otherprofileAsyncTask = new OtherProfileAsyncTask(view,activity,id_user,id_otheruser);

		cd = new ConnectionDetector(view.getContext());
		// Being offline only shows a toast; the initial SETADAPTER task below still runs.
		if(! cd.isOnline() ){
			Toast.makeText(activity, R.string.erreur_connexion, Toast.LENGTH_SHORT).show();

		}
		otherprofileAsyncTask.execute(MethodeStatic.SETADAPTER);
		

		   
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		       
		    	// A new task is built on every pull because an Android AsyncTask instance can be
		    	// executed only once; the view, activity and ids captured here are reused, and
		    	// connectivity is checked again on each pull.
		    	if(cd.isOnline())
		    	{ new OtherProfileAsyncTask(view,activity,id_user,id_otheruser).execute(MethodeStatic.ONREFRESH_ONLIGNE);
		    	 	
		        }else
		        	{
		        	new OtherProfileAsyncTask(view,activity,id_user,id_otheruser).execute(MethodeStatic.ONREFRESH_OFFLIGNE);
		        	}  
		    }
		});
		
		
		return view;

	}

}
