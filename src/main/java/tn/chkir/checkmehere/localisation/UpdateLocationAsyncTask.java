/*
 * Sends a position for the signed-in user to Connected.UpdatePosition on a background thread.
 */
package tn.chkir.checkmehere.localisation;

import android.content.Context;
import android.os.AsyncTask;

import tn.chkir.checkmehere.CheckMeHereActivity;

public class UpdateLocationAsyncTask extends AsyncTask<PositionGPS, Integer, Integer> {

	private PositionGPS position;
	private Context context;
	
	public UpdateLocationAsyncTask(Context context, PositionGPS position) {
		this.position=position;
		this.context=context;
		
	}

		@Override
	    protected Integer doInBackground(PositionGPS... params) {
	        
	    	// Uses the constructor's position, not the execute arguments;
	    	// CheckMeHereActivity.connected must already be set when this runs.
	    	CheckMeHereActivity.connected.UpdatePosition( context, CheckMeHereActivity.connected.getId(), position);
	        
	        return null;
	    }
}
