/*
 * Marks the given user's notifications as received by calling UpdateNotificationReceived on a
 * background thread. It has no UI steps, and its result is always null.
 */
package tn.chkir.checkmehere.notification;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.model.GraphUser;

import tn.chkir.checkmehere.utile.model.NotificationCMH;

public class UpdateNotification extends AsyncTask<GraphUser, Integer, Integer>{

	private Context context;
	private long id_user;
	
	public UpdateNotification(Context context,long id_user) {
		this.context = context;
		this.id_user = id_user;
	}
	
	@Override
	protected Integer doInBackground(GraphUser... params) {
		NotificationCMH notification = new NotificationCMH();
		notification.UpdateNotificationReceived(context, id_user);
		return null;
	}

}
