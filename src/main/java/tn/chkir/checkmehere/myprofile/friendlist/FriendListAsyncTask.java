package tn.chkir.checkmehere.myprofile.friendlist;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Person;

/**
 * Loads the friends of id_user in the background, then opens them in a FriendListDialog.
 */
@SuppressLint("NewApi")
public class FriendListAsyncTask extends
		AsyncTask<GraphUser, Integer, Integer> {

	// class member variable
	private FragmentActivity activity;
	private ProgressDialog dialog;
	private long id_user;
	private ArrayList<Person> list_friends;

	// define my constructor here with arguments
	public FriendListAsyncTask(FragmentActivity activity,long id_user) {
		this.activity = activity;
		this.id_user = id_user;
		// Created here so it is ready to show in onPreExecute, on the UI thread.
		this.dialog = new ProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		// dialog box will be shown here for progress value
		// ..set message
		
		dialog.setMessage(activity.getString(R.string.friendlist_progressdialogue_title));
		dialog.show();
	}

	// get called for parallel execution method that do not have access to UI
	// elements here
	@Override
	protected Integer doInBackground(GraphUser... params) {
		/** Loading friends **/
		Person person = new Person();
		list_friends = person.LoadingFriends(activity, id_user);
		
		// The result is unused; the loaded list is passed through the list_friends field instead.
		return null;
	}

	// when this method call finally show user the final value or do any other
	// task here
	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread after list_friends has been set in doInBackground. The activity is
		// cast to the holoeverywhere Activity to show the dialog.
		FriendListDialog friendListDialog = new FriendListDialog(activity, list_friends);
		friendListDialog.show((Activity)activity);
		dialog.cancel();
	}
}
