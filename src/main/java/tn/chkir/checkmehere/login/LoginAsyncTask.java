/*
 * Inserts or updates the given Connected user in the database on a background thread through its
 * own InsertOrUpdateConnectedDB method; the pre and post execute steps only call the base class.
 */
package tn.chkir.checkmehere.login;

import android.app.Activity;
import android.os.AsyncTask;

import com.facebook.model.GraphUser;

import java.util.Date;

import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.utile.model.Connected;

public class LoginAsyncTask extends 	AsyncTask<GraphUser, Integer, Integer> {

	private Activity activity;
	
	private Connected connected;
	
	PositionGPS position;
	
	Date date;
	 
	long id_user;
	
	public LoginAsyncTask(Activity activity, Connected connected) {
		this.activity=activity;
		
		this.connected=connected;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	/*Insert or Update Connected in DB*/
	@Override
    protected Integer doInBackground(GraphUser... params) {
    	
    	/*Login to create connected if not exist in db*/
    		connected.InsertOrUpdateConnectedDB(activity, connected);
    	
		// The result is always null, so onPostExecute has nothing to act on.
		return null;
        
    }
    
    @Override
    protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}
    

}
