/*
 * Deletes one album picture on a worker thread while a progress dialog is shown, then removes it
 * from the pager adapter's list and closes the activity once no picture is left.
 */
package tn.chkir.checkmehere.album.image;

import android.app.Activity;
import android.os.AsyncTask;

import org.holoeverywhere.app.ProgressDialog;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Image;

public class DeletePictureAsyncTask extends AsyncTask<Integer, Integer, String> {

    private Activity activity;
    private Image image;
    private ImageAdapter imageAdapter;
    private ProgressDialog dialog;

    public DeletePictureAsyncTask(Activity activity, Image image, ImageAdapter imageAdapter) {
        this.activity = activity;
        this.image = image;
        this.imageAdapter = imageAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.delete_image_message));
        dialog.show();
    }

    @Override
    protected String doInBackground(Integer... params) {
        Image image = new Image();
        // The picture is identified to DeleteImage only by its id, and the call is made on a new
        // Image instance.
        image.DeleteImage(activity, this.image.getId());
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This is the same object the activity took from the adapter's list, so remove finds it.
        // Emptying the list finishes the activity, since the pager has no page left to show.
        imageAdapter.getImages().remove(image);
        imageAdapter.notifyDataSetChanged();
        if (imageAdapter.getImages().size() == 0) {
            activity.finish();
        }
        dialog.dismiss();
    }
}
