/*
 * Lets the user page through an album's pictures, starting at a position passed in the intent, and
 * delete the picture on screen. The list arrives as a serialized intent extra and is handed to
 * ImageAdapter, whose list DeletePictureAsyncTask later edits. The delete button stays visible
 * only when the stored user id matches the owner of the first picture, so every picture in the
 * list is treated as belonging to that one person.
 */
package tn.chkir.checkmehere.album.image;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.Toast;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.model.Image;

public class ImagesActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mPager;
    private ImageAdapter mAdapter;

    private ArrayList<Image> images;
    private int currentposition;
    private SharedPreferences preference;
    private ImageView image_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.images_activity);
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to -1 when the extra is missing; ViewPager.setCurrentItem clamps a negative
        // index to the first page.
        currentposition = getIntent().getIntExtra("currentposition", -1);
        images = (ArrayList<Image>) getIntent().getSerializableExtra("images");

        // Comment, rating
        findViewById(R.id.image_rating).setOnClickListener(this);
        findViewById(R.id.image_comment).setOnClickListener(this);
        // Delete
        image_delete = (ImageView) findViewById(R.id.image_delete);
        image_delete.setOnClickListener(this);

        // images.get(0) throws on an empty list, so the caller must pass at least one picture; a
        // missing "id" preference reads as -1 and hides the button.
        if (preference.getLong("id", -1) != images.get(0).getId_person()) {
            image_delete.setVisibility(View.GONE);
        }

        mAdapter = new ImageAdapter(this, getSupportFragmentManager(), images);
        mPager = (ViewPager) findViewById(R.id.images_viewpager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(currentposition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_rating:
                Toast.makeText(v.getContext(), "TODO rating image at element:" + mPager.getCurrentItem(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.image_comment:
                Toast.makeText(v.getContext(), "TODO comment image at element:" + mPager.getCurrentItem(), Toast.LENGTH_SHORT).show();
                break;
            case R.id.image_delete:
                // The picture on the current page is taken from the adapter's own list, so the
                // task later removes the same object from that list.
                new DeletePictureAsyncTask(this, mAdapter.getImages().get(mPager.getCurrentItem()), mAdapter).execute();

                break;
        }
    }
}
