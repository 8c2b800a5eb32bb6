package tn.chkir.checkmehere;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

import tn.chkir.checkmehere.pushnotification.RegisterationAsyncTask;

/**
 * Push callback: a new registration id is put on the server for the connected user.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Sends the id from a task, so the callback returns at once.
		new RegisterationAsyncTask(context, registrationId).execute();
	}
}
