package tn.chkir.checkmehere.utile.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder, then the picture at the url once it is downloaded off the UI thread. A
 * picture that can't be had leaves the placeholder.
 */
public class ImageLoader {

	private static final int TIMEOUT = 5000;
	/**
	 * At most three downloads at once, shared by every loader.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * LruCache counts entries here, as sizeOf is not overridden: 40 bitmaps at most, whatever
	 * their size.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	// the url that each view waits for, so that a recycled view shows its last one only
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, int placeholder) {
		// Recorded before the cache check, so a pending download for an older url can't overwrite
		// this one.
		views.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholder);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download is not cached, so the next call tries again; the placeholder
				// stays.
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so later calls for this url skip the
				// download.
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Set only if this url is still the last one asked for this view.
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// decodeStream gives null when the reply is not an image.
			return BitmapFactory.decodeStream(connection.getInputStream());
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
