/*
 * Shows a single picture as a full-page fragment, loading it through ImageLoader with a
 * placeholder drawable while it loads. The two-argument constructor stores the url both in a field
 * and in the arguments bundle, and onAttach reloads the url from the arguments and the activity
 * from the host, so both constructors lead to the same state before the view is built.
 */
package tn.chkir.checkmehere.album.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.imageloader.ImageLoader;

/**
 * The lint suppression covers the two-argument constructor; everything it sets is restored in
 * onAttach, so the fragment keeps working when it is recreated.
 */
@SuppressLint("ValidFragment")
public final class ImageFragment extends Fragment {
    // Atributes
    private ImageView image;
    private String url;
    private Activity activity;


    // Used by the system to recreate the fragment, which takes the url back from its arguments.
    public ImageFragment() {
    }

    public ImageFragment(Activity activity, String url) {
        this.url = url;
        this.activity = activity;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // getArguments returns null if no arguments were ever set, which would throw here; only
        // the two-argument constructor sets them.
        this.url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* custom layout for imageview */
        View view = inflater.inflate(R.layout.image_fragment, null);
        image = (ImageView) view.findViewById(R.id.image_imageView);

        // Load photo
        ImageLoader imageloader = new ImageLoader(activity);
        imageloader.DisplayImage(url, image, R.drawable.ic_picture);
        return view;
    }
}
