/*
 * Uploads two photos through the profile's upload dialog, one from the gallery and one from the
 * camera, each with a caption. It checks that the server stores them in order with their captions,
 * and that the camera one carries the signed-in position. It also checks that they show in the
 * profile after a refresh. The upload helper plays the whole exchange: pick a source, return a
 * result to the activity as the system would, then fill in and confirm the caption dialog.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class UploadTest extends AppTest {

    /** Picks the source in the upload dialog, hands back the host's result, and types the caption. */
    private void upload(CheckMeHereActivity main, int source, Intent result, String libele) {
        main.findViewById(R.id.upload_photo).performClick();
        // As the test passes them, the positive button of the source dialog picks the gallery and
        // the negative one the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(source).performClick();
        // Idling the main looper runs posted work, so the activity's request for a result has been
        // made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the given data under the request code the activity used, since
        // it is taken from the recorded start.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
        // The caption dialog is now the latest one, opened in response to the result.
        AlertDialog caption = ShadowAlertDialog.getLatestAlertDialog();
        editText(caption.getWindow().getDecorView()).setText(libele);
        caption.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search for the first EditText. The loop condition stops at once for a view that
     * is not a ViewGroup, and null means none was found, which makes the caller throw.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void uploadsFromTheGalleryAndTheCameraWithCaptionAndPosition() throws Exception {
        CheckMeHereActivity main = signIn();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result points to this content Uri, so the shadow resolver must hand back
        // some bytes for the upload to read.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));

        upload(main, DialogInterface.BUTTON_POSITIVE, new Intent().setData(picked), "Sidi Bou Said");
        waitFor("the gallery photo", () -> images(ADA) == 1);
        upload(main, DialogInterface.BUTTON_NEGATIVE,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)), "Carthage");
        waitFor("the camera photo", () -> images(ADA) == 2);

        JSONArray images = server("select_images_by_id.php?id=" + ADA).getJSONArray("images");
        assertEquals("Sidi Bou Said", images.getJSONObject(0).getString("libele"));
        JSONObject camera = images.getJSONObject(1);
        assertEquals("Carthage", camera.getString("libele"));
        // The camera photo carries the position saved at sign-in.
        assertEquals(LATITUDE, camera.getDouble("laltitude_image"), 1e-9);
        assertEquals(LONGITUDE, camera.getDouble("longitude_image"), 1e-9);

        pull((PullToRefreshListView) main.findViewById(R.id.myprofile_listview));
        // Two photos fill only part of one row of three, so exactly one imageView2 shows.
        waitFor("the photos in my profile", () -> shownCount(main.getWindow().getDecorView(), R.id.imageView2) == 1);
    }
}
