/*
 * Sends the device's push registration id to the server in the background. It waits until
 * CheckMeHereActivity.connected has been set, stores regid on that shared object and pushes it
 * through RegisterConnected. It then toasts whether GCM marks the device as registered on the
 * server.
 */
package tn.chkir.checkmehere.pushnotification;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.CheckMeHereActivity;

public class RegisterationAsyncTask extends AsyncTask<String, Integer, Integer>{

	private String regid;
	private Context context;
	
	public RegisterationAsyncTask(Context context , String regid) {
		super();
		this.regid = regid;
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	@Override
	protected Integer doInBackground(String... params) {
		// wait until the connected user has been loaded
		while(CheckMeHereActivity.connected == null );
		// The shared object is both receiver and argument, so its registration id field is
		// overwritten with regid before the insert-or-update request.
		CheckMeHereActivity.connected.RegisterConnected(context, CheckMeHereActivity.connected, regid);
		return null;
	}
	@Override
	protected void onPostExecute(Integer result) {
		// The toast shows the boolean as the text "true" or "false".
		Toast.makeText(context, ""+GCMRegistrar.isRegisteredOnServer(context), Toast.LENGTH_LONG).show();
		super.onPostExecute(result);
	}

	
}
