/*
 * Marks messages as read in the background by calling Message.UpdateReadenMessage with the sender
 * and receiver ids given at construction. There is no pre or post step, so nothing on screen
 * reacts.
 */
package tn.chkir.checkmehere.discussion;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import tn.chkir.checkmehere.utile.model.Message;

public class UpdateReadenMessageAsyncTask extends AsyncTask<Void, Void, Void> {
	private FragmentActivity activity;
	private long id_emetteur;
	private long id_recepteur;

	public UpdateReadenMessageAsyncTask(FragmentActivity _activity,long _id_emetteur,long _id_recepteur)
	{
		this.activity=_activity;
		id_emetteur=_id_emetteur;
		id_recepteur=_id_recepteur;

	}
	@Override
	protected Void doInBackground(Void... params) {

		Message message=new Message();
		message.UpdateReadenMessage(activity,id_emetteur,id_recepteur);
		return null;
	}

}
