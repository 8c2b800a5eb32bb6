/*
 * Hosts a one-to-one conversation. It shows the action-bar profile button (which opens
 * OtherProfileFragment) and picks the chatter id. It then resets the shared timer and starts
 * DiscussionAsyncTask in SETADAPTER mode. replaceFragment swaps the content area, then stops and
 * clears the timer, which ends the polling.
 */
package tn.chkir.checkmehere.discussion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.otherprofile.OtherProfileFragment;
import tn.chkir.checkmehere.utile.ConnectionDetector;

public class DiscussionFragment extends Fragment {

	private FragmentActivity activity;
	private DiscussionAsyncTask discussionAsyncTask;
	/**
	 * Public and static, so the current partner's id is readable without an instance; it is -1
	 * when neither the intent nor the preferences hold one.
	 */
	public static long id_chatter;
	private ConnectionDetector cd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discussion_fragment);
		activity = getActivity();
		CheckMeHereActivity.actionbar_profil.setVisibility(View.VISIBLE);
		CheckMeHereActivity.actionbar_profil
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Fragment fragment = new OtherProfileFragment();
						MethodeStatic.SetBackgoundSelectedItemSlider(MethodeStatic.CURRENT_FRAGMENT_OTHER_PROFILE);
						// "" puts the swap on the back stack, so back returns to this
						// conversation.
						replaceFragment(fragment, "");

					}
				});
		// An intent extra wins over the preference the friend list writes, and it is removed after
		// use. With extra 7 and preference 3, this view shows 7 and the next one shows 3.
		if (activity.getIntent().getLongExtra("otherprofile_id", -1) == -1) {
			id_chatter = CheckMeHereActivity.preference.getLong(
					"otherprofile_id", -1);
		} else {
			id_chatter = activity.getIntent().getLongExtra("otherprofile_id",
					-1);
			activity.getIntent().removeExtra("otherprofile_id");

		}

		// Always replaces the shared timer, cancelling the one that an earlier view left running.
		// DiscussionAsyncTask schedules its polling on it.
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
		}
		MethodeStatic.timer = new Timer();
		discussionAsyncTask = new DiscussionAsyncTask(view, activity, id_chatter);
		cd = new ConnectionDetector(view.getContext());
		if (!cd.isOnline()) {
			Toast.makeText(activity, R.string.erreur_connexion,
					Toast.LENGTH_SHORT).show();
		}
		discussionAsyncTask.execute(MethodeStatic.SETADAPTER);
		return view;
	}

	public void replaceFragment(Fragment fragment, String backStackName) {
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.contentView, fragment);
		if (backStackName != null) {
			ft.addToBackStack(backStackName);
		}
		// Unlike the friend list's version, no transition animation is set.
		ft.commit();
		if (MethodeStatic.timer != null) {
			MethodeStatic.timer.cancel();
			MethodeStatic.timer = null;
		}
	}

}
