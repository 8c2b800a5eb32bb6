/*
 * Uploads a picture with its label, user id and the device position to the server in the
 * background. The constructor captures the current location when the task is created.
 * doInBackground scales the bitmap to 400 pixels wide, JPEG-compresses it, Base64-encodes the
 * bytes and posts everything form-encoded to insert_photo.php. It returns the response body, or
 * null if any exception occurs, and onPostExecute picks a success or connection-error toast from
 * that null check. The strings passed to execute are not read.
 */
package tn.chkir.checkmehere.uploadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.iharder.Base64;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.localisation.MyLocation;

public class UploadphotoAsyncTask extends AsyncTask<String, Void, String>{
	private long id;
	private String libele; 
	private Context context;
	private Location location;
	private Bitmap bitmap;
	public UploadphotoAsyncTask(Context context,long id,String libele,Bitmap bitmap ) {
		super();
		MyLocation loc = new MyLocation(context);
		this.context = context;
		this.id = id;
		this.libele = libele;
		// The location is read once, on the thread that builds the task, and doInBackground reuses
		// it later; it must not be null when the form is built.
		this.location= loc.getLocation();
		this.bitmap = bitmap;
	}
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		Toast.makeText(context, R.string.upload_photo_upload_in_progress, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(String... path) {
		String outPut = null;

		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		// scale the picture to a width of 400 pixels, keeping its ratio
		double width = bitmap.getWidth();
        double height = bitmap.getHeight();
        // Example: a 1600x1200 picture gives ratio 400/1600 = 0.25 and a new height of 300.
        // Pictures narrower than 400 pixels are scaled up, and the width must not be zero.
        double ratio = 400/width;
        int newheight =(int)(ratio*height);

        // After this reassignment the task only references the scaled copy, and that copy is
        // recycled once the upload succeeds.
        bitmap = Bitmap.createScaledBitmap(bitmap, 400, newheight, true);

		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bao);        
		byte [] ba = bao.toByteArray();
		// Base64 makes the payload about four thirds the size of the JPEG bytes, and the whole
		// string is held in memory inside the form entity.
		String ba1 = Base64.encodeBytes(ba);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("image",ba1));
		nameValuePairs.add(new BasicNameValuePair("id",id+""));  
		nameValuePairs.add(new BasicNameValuePair("libele",libele+"")); 
		nameValuePairs.add(new BasicNameValuePair("longitude",location.getLongitude()+"")); 
		nameValuePairs.add(new BasicNameValuePair("laltitude",location.getLatitude()+""));

		try{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(MethodeStatic.url_site+ "/insert_photo.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// Apache HttpClient does not throw on an HTTP error status, so an error page's body is
			// returned here and counted as success.
			outPut = EntityUtils.toString(entity);
			Log.d("log_tag ******","good connection"+outPut); 
			// Recycling happens only on the success path; if an exception is thrown, the scaled
			// bitmap is left to the garbage collector.
			bitmap.recycle();
		}
		catch(Exception e){
			Log.e("log_tag ******", "Error in http connection "+e.toString());

		}
		return outPut; 
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only a null result, meaning an exception was thrown in doInBackground, shows the
		// connection error.
		Toast.makeText(context, result == null ? R.string.erreur_connexion : R.string.upload_photo_upload_end, Toast.LENGTH_SHORT).show();
	}

}
