/*
 * Tests the full-screen photo viewer ImagesActivity. Opened by a tap on the user's own profile, it
 * starts at the tapped photo, and each delete removes the photo shown, on the server and in the
 * pager, closing the viewer after the last. For another person's photos the delete control is
 * gone, and the photo still shows after the activity is recreated.
 */
package tn.chkir.checkmehere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tn.chkir.checkmehere.album.image.ImagesActivity;
import tn.chkir.checkmehere.utile.model.Connected;

public class PhotoViewerTest extends AppTest {

    @Test
    public void opensAtTheTappedPhotoAndDeletesOwnPhotosUntilNoneIsLeft() throws Exception {
        CheckMeHereActivity main = signIn();
        upload(ADA, 2);
        pull((PullToRefreshListView) main.findViewById(R.id.myprofile_listview));
        // Waits for the second photo slot to exist, since the tap below needs it.
        waitFor("the photos", () -> find(main.getWindow().getDecorView(), R.id.imageView2) != null);
        // Server ids in upload order; the second is kept to check that deleting the first leaves
        // it in place.
        long second = server("select_images_by_id.php?id=" + ADA).getJSONArray("images").getJSONObject(1).getLong("id_image");

        find(main.getWindow().getDecorView(), R.id.imageView2).performClick();
        // The tap on the second photo starts ImagesActivity at position 1.
        ImagesActivity viewer = (ImagesActivity) startNext(ImagesActivity.class);
        ViewPager pager = viewer.findViewById(R.id.images_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Paging back to the first photo makes it the one that delete removes.
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_delete).getVisibility());

        viewer.findViewById(R.id.image_delete).performClick();
        // The pager's adapter shrinking to one item marks the end of the asynchronous delete.
        waitFor("the delete", () -> pager.getAdapter().getCount() == 1);
        assertEquals(1, images(ADA));
        assertEquals(second, server("select_images_by_id.php?id=" + ADA).getJSONArray("images").getJSONObject(0).getLong("id_image"));
        // With one photo left the viewer stays open; deleting the last one finishes it.
        assertTrue(!viewer.isFinishing());

        viewer.findViewById(R.id.image_delete).performClick();
        waitFor("the viewer to close", viewer::isFinishing);
        assertEquals(0, images(ADA));
    }

    @Test
    public void anotherPersonsPhotosHaveNoDeleteControl() {
        person(200, "Bob", "Martin", LATITUDE, LONGITUDE);
        // Ada is the saved user but the photos are Bob's, so the viewer should offer no delete.
        preferences().edit().putLong("id", ADA).commit();
        upload(200, 1);
        // The viewer takes its image list from the images extra, loaded here straight from the
        // server for Bob, and its starting index from currentposition.
        Intent intent = new Intent(context, ImagesActivity.class)
                .putExtra("images", new Connected().LoadingImages(context, 200))
                .putExtra("currentposition", 0);

        ActivityController<ImagesActivity> viewer = Robolectric.buildActivity(ImagesActivity.class, intent).setup();
        assertEquals(View.GONE, viewer.get().findViewById(R.id.image_delete).getVisibility());

        // turned, the viewer shows its photo again
        viewer.recreate();
        assertTrue(viewer.get().findViewById(R.id.image_imageView).isShown());
    }
}
