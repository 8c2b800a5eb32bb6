package tn.chkir.checkmehere.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.facebook.model.GraphUser;

import java.util.ArrayList;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.NotificationCMH;

/**
 * Fetches pending notifications for id_user, posts a system notification for each known type, then
 * marks them as received.
 */
public class GetNotificationAsyncTask extends
		AsyncTask<GraphUser, Integer, Integer> {

	// class member variable
	private Activity activity;
	private long id_user;
	private ArrayList<NotificationCMH> notifications;

	// define my constructor here with arguments
	public GetNotificationAsyncTask(Activity activity,long id_user) {
		this.activity = activity;
		this.id_user = id_user;
	}

	@Override
	protected void onPreExecute() {
		// Gives an empty list before the load runs; doInBackground replaces it with the loaded
		// one.
		notifications = new ArrayList<NotificationCMH>();
		super.onPreExecute();
	}

	// get called for parallel execution method that do not have access to UI
	// elements here
	@Override
	protected Integer doInBackground(GraphUser... params) {
		NotificationCMH notification = new NotificationCMH();
		notifications = notification.LoadingNotification(activity, id_user);
		return null;
	}

	// when this method call finally show user the final value or do any other
	// task here
	@Override
	protected void onPostExecute(Integer result) {
		
		// When nothing is loaded, no notification is posted and UpdateNotification is not started.
		if (notifications.size() > 0) {
			for (int i = 0; i < notifications.size(); i++) {

				// Entries with a null type are skipped; the type must be a numeric string, or
				// parseInt throws.
				if (notifications.get(i).getType() != null) {
					String action="";
					Intent intent_action = new Intent(activity,	CheckMeHereActivity.class);
					
					/** To know what type of notification **/
					int type_notification = Integer.parseInt(notifications.get(i).getType());
					long id_notification = notifications.get(i).getId_notification(); 
					
					/** Get Transmitter infos (friend) **/
					long id_friend = notifications.get(i).getTransmitter().getId();
					String firstname = notifications.get(i).getTransmitter().getFirstName();
					String lastname = notifications.get(i).getTransmitter().getLastName();
					
					switch (type_notification) {
					case MethodeStatic.NOTIFICATION_TYPE_FRIEND_REQUEST_ACCEPTED: /** Friend Request Accepted **/
						// Extra "action_fragment" = 5 tells CheckMeHereActivity which screen to
						// open for an accepted request.
						intent_action.putExtra("action_fragment", MethodeStatic.ACTION_FRAGMENT_OTHERPROFILE);
						intent_action.putExtra("otherprofile_id", id_friend);
						action = activity.getString(R.string.notification_push_friendrequest_accepted);
						String message = firstname+" "+lastname+" "+action;
						String title = activity.getString(R.string.app_name);
						
						/** Generate notification **/
						NotificationCMH notif = new NotificationCMH();
						notif.GenerateNotification(activity, title, message, id_notification, intent_action);
						
						break;
					case MethodeStatic.NOTIFICATION_TYPE_FRIEND_REQUEST_RECEIVED: /** Friend Request Received **/
						// Extra "action_fragment" = 1 is used for a received request. title,
						// message and notif are reused from case 1's scope but are assigned again
						// here.
						intent_action.putExtra("action_fragment", MethodeStatic.ACTION_FRAGMENT_FRIENDREQUEST);
						action = activity.getString(R.string.notification_push_friendrequest_received);
						title = activity.getString(R.string.app_name);
						message = firstname+" "+lastname+" "+action;
						
						/** Generate notification **/
						notif = new NotificationCMH();
						notif.GenerateNotification(activity, title, message, id_notification, intent_action);
						
						break;
					// Other types are ignored, but they are still marked as received below.
					default:
						break;
					}
				}
				
			}
			/** Mark the notifications as received **/
			UpdateNotification updatenotification = new UpdateNotification(activity,id_user);
			// Runs only after all notifications from this batch have been posted.
			updatenotification.execute();

			super.onPostExecute(result);
		}
	}

}
