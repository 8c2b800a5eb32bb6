/*
 * Loads a user's photos off the UI thread and, once done, switches the profile screen from its
 * progress bar to the list. The caller passes one Integer action: for ONREFRESH_OFFLIGNE the
 * loaded photos are stored but the list keeps its adapter and a connection error is shown, and for
 * any other action a new MyProfileAdapter is built from the photos. Views are looked up in
 * onPreExecute from the view given to the constructor, so that view must hold the progress bar,
 * the list layout and the pull-to-refresh list.
 */
package tn.chkir.checkmehere.myprofile;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Connected;
import tn.chkir.checkmehere.utile.model.Image;

@SuppressWarnings("deprecation")
public class MyProfileAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private Connected                      connected;
	private ArrayList<Image>               list_images;
	private int 			               actionAT;
	private LinearLayout                   myprofile_layout_progress_bar, myprofile_layout_listview ;
	private PullToRefreshListView          pullToRefreshView;
	private View                           view;
	private FragmentActivity               activity;
	private long                           id_user;
	
	public MyProfileAsyncTask(View view, FragmentActivity activity, long id_user) {
		this.view = view;
		this.activity = activity;
		this.id_user = id_user;
	}

	@Override
	protected void onPreExecute() {
	    myprofile_layout_progress_bar = (LinearLayout) view.findViewById(R.id.myprofile_layout_progress_bar);
	    myprofile_layout_listview = (LinearLayout) view.findViewById(R.id.myprofile_layout_listview);
		pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.myprofile_listview);
		connected = new Connected();
		super.onPreExecute();
	}


	@Override
	protected Integer doInBackground(Integer... params) {
		// Only the first argument is read; execute must be given at least one value or this index
		// fails.
		actionAT = params[0];
		// Runs on the worker thread and loads even for the offline action, using the Connected
		// made in onPreExecute.
		list_images = connected.LoadingImages(view.getContext(), id_user);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		myprofile_layout_progress_bar.setVisibility(View.GONE);
		myprofile_layout_listview.setVisibility(View.VISIBLE);
		// The result is also kept in the Connected instance, whatever the action.
		connected.setImages(list_images);
		
		if(actionAT == MethodeStatic.ONREFRESH_OFFLIGNE)
		{
			Toast.makeText(view.getContext(), R.string.erreur_connexion,Toast.LENGTH_SHORT).show();
		}else{
			MyProfileAdapter adpt = new MyProfileAdapter(view.getContext(), list_images, activity, id_user );
			pullToRefreshView.setAdapter(adpt);
		}
		// Called on every path so the pull-to-refresh indicator stops, including after the first
		// load and offline refreshes.
		pullToRefreshView.onRefreshComplete();
		super.onPostExecute(result);
	}
	
}
