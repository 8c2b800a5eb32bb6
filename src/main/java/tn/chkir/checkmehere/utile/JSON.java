/*
 * Fetches a URL over HTTP and parses the body as a single JSON object, returning null on any
 * failure.
 */
package tn.chkir.checkmehere.utile;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON {

	/**
	 * In milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 10 s in total.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * GETs the url and parses the reply; null when the server can't be reached or the reply is
	 * not a JSON object.
	 */
	public JSONObject getJSONfromURL(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Line breaks are put back, so the parser sees the body as sent.
				text.append(line).append('\n');
			}
			reader.close();
			// A body that is a JSON array or not JSON throws JSONException, and the method returns
			// null; an HTTP error status makes getInputStream throw IOException, with the same
			// result.
			return new JSONObject(text.toString());
		} catch (IOException e) {
			Log.e("JSON", "Error in http connection " + e);
		} catch (JSONException e) {
			Log.e("JSON", "Error parsing data " + e);
		} finally {
			// Runs on success and on both failure paths, so the connection is released either way.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
