/*
 * Loads another user's profile in the background and installs a fresh list adapter for it, or
 * reports a lost connection during a pull-to-refresh. onPreExecute finds the progress layout, the
 * list layout and the pull-to-refresh list in the given view. doInBackground fetches the person,
 * their images and the relation code between the two users. onPostExecute swaps the progress
 * layout for the list and builds an OtherProfileAdapter from those three results, unless the
 * execute argument marks the call as offline.
 */
package tn.chkir.checkmehere.otherprofile;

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
import tn.chkir.checkmehere.utile.model.Connected;
import tn.chkir.checkmehere.utile.model.Image;
import tn.chkir.checkmehere.utile.model.Person;

public class OtherProfileAsyncTask extends
		AsyncTask<Integer, Integer, Integer> {

	private View view;
	private LinearLayout otherprofile_layout_progress_bar;
	private LinearLayout otherprofile_layout_listview;
	private ProgressBar otherprofile_progressBar;
	private PullToRefreshListView pullToRefreshView;
	private long id_user;
	private long id_otheruser;
	private Person person;
	private ArrayList<Image> list_images;
	private FragmentActivity activity;
	private int actionAT;
	private int actionOtherProfile;

	public OtherProfileAsyncTask(View view, FragmentActivity activity,
			long id_user, long id_otheruser) {
		super();
		this.view = view;
		this.activity = activity;
		this.id_user = id_user;
		this.id_otheruser = id_otheruser;
	}

	@Override
	protected void onPreExecute() {

		otherprofile_layout_progress_bar = (LinearLayout) this.view
				.findViewById(R.id.otherprofile_layout_progress_bar);
		otherprofile_layout_listview = (LinearLayout) this.view
				.findViewById(R.id.otherprofile_layout_listview);
		otherprofile_progressBar = (ProgressBar) this.view
				.findViewById(R.id.otherprofile_progressBar);
		pullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.otherprofile_listview);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {

		// Callers must pass exactly one argument. It is the only input that decides, in
		// onPostExecute, whether the loaded data is shown.
		this.actionAT = params[0];

		Connected conn = new Connected();
		person = conn
				.LoadingPerson(
						activity,
						MethodeStatic.url_site
								+ "/select_person_by_id.php?id_user="
								+ this.id_otheruser, "personne");

		list_images = conn.LoadingImages(
				this.view.getContext(),
				this.id_otheruser);

		// The returned code becomes the adapter's action_user and picks which action button the
		// info row shows.
		actionOtherProfile = conn.LoadingActionOtherProfile(activity,
				id_user, id_otheruser);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {

		otherprofile_layout_progress_bar.setVisibility(View.GONE);
		otherprofile_layout_listview.setVisibility(View.VISIBLE);
		// In the offline case the loads above have still run, but their results are dropped and
		// the list keeps its previous adapter.
		if (this.actionAT == MethodeStatic.ONREFRESH_OFFLIGNE) {
			Toast.makeText(
					this.view.getContext(),
					R.string.erreur_connexion, Toast.LENGTH_SHORT)
					.show();
		} else {
			OtherProfileAdapter adpt = new OtherProfileAdapter(
					this.view.getContext(), list_images,
					actionOtherProfile, person, activity);
			pullToRefreshView.setAdapter(adpt);
		}
		// Runs in both branches, so the pull-to-refresh indicator always stops.
		pullToRefreshView.onRefreshComplete();
		super.onPostExecute(result);
	}
}
