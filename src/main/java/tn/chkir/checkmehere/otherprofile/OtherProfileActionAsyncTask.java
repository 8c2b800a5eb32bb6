/*
 * Runs one friendship action against the person on another user's profile, off the UI thread, then
 * switches the profile's action buttons to the resulting state. The adapter creates one task per
 * confirmed tap. It passes the action code to the constructor and, when answering a request,
 * passes the accept or reject choice as the execute argument. onPreExecute hides every action
 * button and shows the progress bar. doInBackground calls the matching Person method with the
 * signed-in user's id from the shared preferences, and onPostExecute hides the bar, reveals the
 * one button for the new state and shows a toast.
 */
package tn.chkir.checkmehere.otherprofile;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.holoeverywhere.widget.Button;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Person;

public class OtherProfileActionAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private Activity activity;
	private Person person;
	/**
	 * Action code chosen by the caller. It selects the branch in both doInBackground and
	 * onPostExecute. A code outside the four handled ones does no work and leaves every action
	 * button hidden.
	 */
	private int action_user;

	private Button otherprofile_add;
	private Button otherprofile_remove;
	private Button otherprofile_request_in_progress;
	private Button otherprofile_answer_request;
	private ProgressBar otherprofile_action_progressbar;
	private String message_action;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background thread's
	 * writes visible to the UI-thread callback, so the accept or reject choice carries across.
	 */
	private int action_user_answer_request;

	public OtherProfileActionAsyncTask(Activity activity, Person person,
			int action_user) {
		super();
		this.activity = activity;
		this.action_user = action_user;
		this.person = person;
	}

	@Override
	protected void onPreExecute() {
		// The buttons are looked up in the activity's whole view tree rather than in one list row,
		// so the task reaches whichever info row is on screen when it starts.
		otherprofile_add = (Button) activity.findViewById(R.id.otherprofile_add);
		otherprofile_remove = (Button) activity
				.findViewById(R.id.otherprofile_remove);
		otherprofile_request_in_progress = (Button) activity
				.findViewById(R.id.otherprofile_request_in_progress);
		otherprofile_answer_request = (Button) activity
				.findViewById(R.id.otherprofile_answer_request);
		otherprofile_action_progressbar = (ProgressBar) activity
				.findViewById(R.id.otherprofile_action_progressbar);

		// Hiding all four buttons while the request runs means none of them can be tapped to start
		// a second action.
		otherprofile_add.setVisibility(View.GONE);
		otherprofile_remove.setVisibility(View.GONE);
		otherprofile_request_in_progress.setVisibility(View.GONE);
		otherprofile_answer_request.setVisibility(View.GONE);
		otherprofile_action_progressbar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// Every branch reads the current user's id from the preferences, falling back to -1 when
		// none is stored.
		switch (this.action_user) {
		case MethodeStatic.ACTION_REMOVE_FRIEND:
			// delete friend

			this.person.DeleteFriend(activity,
					CheckMeHereActivity.preference.getLong("id", -1),
					this.person.getId());
			break;

		// Cancelling a sent request reuses RejectFriendRequest, but passes the other person's id
		// first and the current user's id second, the reverse of the other calls.
		case MethodeStatic.ACTION_FRIEND_REQUEST_IN_PROGRESS:
			// cancel request

			this.person.RejectFriendRequest(activity, this.person.getId(),
					CheckMeHereActivity.preference.getLong("id", -1));
			break;

		// This branch requires the choice as the first execute argument; executing it with no
		// arguments fails at params[0].
		case MethodeStatic.ACTION_ANSWER_REQUEST:
			// accept or reject request
			this.action_user_answer_request = params[0];
			if (action_user_answer_request == MethodeStatic.ACTION_ANSWER_REQUEST_ACCEPT)
				this.person.AcceptFriendRequest(activity,
						CheckMeHereActivity.preference.getLong("id", -1),
						this.person.getId());
			else
				this.person.RejectFriendRequest(activity,
						CheckMeHereActivity.preference.getLong("id", -1),
						this.person.getId());

			break;

		case MethodeStatic.ACTION_ADD_TO_FRIEND_LIST:
			// add friend
			this.person.SendFriendRequest(activity,
					CheckMeHereActivity.preference.getLong("id", -1),
					this.person.getId());
			break;
		}
		// The result is not used; onPostExecute works from action_user and the stored answer
		// choice.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		otherprofile_action_progressbar.setVisibility(View.GONE);

		// Each branch shows the button for the state the action leads to. Removing, cancelling or
		// rejecting brings back Add, accepting brings Remove, and sending a request brings the
		// in-progress button.
		switch (this.action_user) {
		case MethodeStatic.ACTION_REMOVE_FRIEND:
			otherprofile_add.setVisibility(View.VISIBLE);
			message_action = activity
					.getString(R.string.otherprofile_alertdialogue_action_removed);
			Toast.makeText(
					activity,
					this.person.getFirstName() + " " + this.person.getLastName()
							+ message_action, Toast.LENGTH_SHORT).show();

			break;

		case MethodeStatic.ACTION_FRIEND_REQUEST_IN_PROGRESS:
			otherprofile_add.setVisibility(View.VISIBLE);
			message_action = activity
					.getString(R.string.otherprofile_alertdialogue_answer_request_in_progress_canceled);
			Toast.makeText(activity, message_action, Toast.LENGTH_SHORT).show();
			break;

		case MethodeStatic.ACTION_ANSWER_REQUEST:
			if (action_user_answer_request == MethodeStatic.ACTION_ANSWER_REQUEST_ACCEPT) {
				otherprofile_remove.setVisibility(View.VISIBLE);
				message_action = activity
						.getString(R.string.otherprofile_alertdialogue_action_added);
				Toast.makeText(
						activity,
						this.person.getFirstName() + " "
								+ this.person.getLastName() + message_action,
						Toast.LENGTH_SHORT).show();
			} else {
				otherprofile_add.setVisibility(View.VISIBLE);
				message_action = activity
						.getString(R.string.otherprofile_alertdialogue_action_rejected);
				Toast.makeText(
						activity,
						this.person.getFirstName() + " "
								+ this.person.getLastName() + message_action,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case MethodeStatic.ACTION_ADD_TO_FRIEND_LIST:
			otherprofile_request_in_progress.setVisibility(View.VISIBLE);
			message_action = activity
					.getString(R.string.otherprofile_friendrequest_sended);
			Toast.makeText(activity, message_action, Toast.LENGTH_SHORT)
					.show();

			break;
		}
	}
}
