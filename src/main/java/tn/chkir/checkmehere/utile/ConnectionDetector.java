/*
 * Reports whether the device has an active network that is connected.
 */
package tn.chkir.checkmehere.utile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Returns false both when there is no active network and when one exists but is not yet
		// connected.
		return network != null && network.isConnected();
	}
}
