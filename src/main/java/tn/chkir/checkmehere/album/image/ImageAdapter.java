/*
 * Feeds a ViewPager with one ImageFragment per Image, built from that image's url whenever a page
 * is requested. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes
 * the pager rebuild its pages, so removing an image shifts the remaining pages into place.
 */
package tn.chkir.checkmehere.album.image;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import tn.chkir.checkmehere.utile.model.Image;

class ImageAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's own list object until setImages replaces it with a copy;
     * DeletePictureAsyncTask edits it directly through getImages and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Image> images;
    private Activity activity;

    public ImageAdapter(Activity activity, FragmentManager fm, ArrayList<Image> images) {
        super(fm);
        this.activity = activity;
        this.images = images;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = new ArrayList<>();
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        return new ImageFragment(activity, images.get(position).getUrl());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
