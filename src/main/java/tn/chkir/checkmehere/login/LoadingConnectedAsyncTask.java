/*
 * Loads a Connected user by id on a background thread and then publishes it as
 * CheckMeHereActivity.connected, the shared user that other tasks wait for.
 */
package tn.chkir.checkmehere.login;

import android.os.AsyncTask;

import org.holoeverywhere.app.Activity;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.utile.model.Connected;

public class LoadingConnectedAsyncTask extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private Connected connected;
	private long id_user;
	
	public LoadingConnectedAsyncTask(Activity activity, long id_user) {
		this.id_user=id_user;
		this.activity=activity;
		this.connected= new Connected();
		
	}

		@Override
	    protected Void doInBackground(Void... params) {
	        
	    	connected=connected.LoadingConnected(activity, id_user); 
	        
	        return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
	    	// Publishes only a non-null result, and only when no connected user is set yet, so an
	    	// existing one is kept.
	    	if( connected!=null && CheckMeHereActivity.connected==null){
	    		CheckMeHereActivity.connected=connected;
	    	}
	        
	    }
}
