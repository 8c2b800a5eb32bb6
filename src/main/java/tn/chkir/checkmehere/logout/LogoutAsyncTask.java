/*
 * Logs the connected user out in two stages: the background step waits for
 * CheckMeHereActivity.connected, deletes that user from the database and closes the active
 * Facebook session, clearing its token; then the UI step unregisters from GCM, clears the shared
 * preferences and cancels the dialog.
 */
package tn.chkir.checkmehere.logout;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.service.UpdateBroadcastReceiver;

public class LogoutAsyncTask extends AsyncTask<GraphUser, Integer, Integer> {

	private Activity activity;
	
	private  DialogInterface dialog;
		
	public LogoutAsyncTask(Activity activity, DialogInterface dialog, UpdateBroadcastReceiver updateLastUpdateBroadcastReceiver) {
		this.activity=activity;
		this.dialog=dialog;
		
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	/*DELETE CONNECTED USER AND CLOSE FACEBOOK SESSION */
	@Override
	protected Integer doInBackground(GraphUser... params) {
    	
    	// Spins until another task, such as LoadingConnectedAsyncTask, has set the connected user,
    	// because the delete below needs its id.
    	while(CheckMeHereActivity.connected==null){
	    	}
    		// DELETED Current Connected User
    		CheckMeHereActivity.connected.DeleteConnectedDB(activity, CheckMeHereActivity.connected.getId());

    		Session session = Session.getActiveSession();
    		session.closeAndClearTokenInformation();
    		
    	
    	return null;
    }
    
    @Override
    protected void onPostExecute(Integer result) {

    	// Deleted application GCM
    	GCMRegistrar.unregister(activity);
    	// Sets the local flag for server registration to false alongside the GCM unregister call.
    	GCMRegistrar.setRegisteredOnServer(activity, false);
		
		//Clear preference
    	CheckMeHereActivity.preference.edit().clear().commit();
		
        dialog.cancel();
        
		super.onPostExecute(result);
		
	}
    

}
