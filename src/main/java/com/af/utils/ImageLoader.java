/*
 * Keeps one shared loader whose three daemon threads download and decode images, while the UI
 * thread owns the cache and every view update. load tags the view with its url and serves a cache
 * hit at once; otherwise it queues a download whose result is posted back to the main looper.
 */
package com.af.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the web off the UI thread and sets them on their ImageView on the UI thread.
 */
public class ImageLoader {

	private static ImageLoader instance;
	/**
	 * Three threads cap parallel downloads; further loads wait in the queue, and as daemons the
	 * threads never keep the process alive.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "ImageLoader");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * Read and written on the UI thread only.
	 */
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Shows the image at url in view. With cache set, the image is kept in memory and later calls
	 * for the same url show it at once. A recycled view shows only the image of the url it was
	 * last given; a url that fails to load leaves the view as it is.
	 */
	public void load(final ImageView view, final String url, final boolean cache) {
		// Tagging before the cache check matters: a download still running for this view's earlier
		// url then fails the tag test and cannot replace the image shown here.
		view.setTag(url);
		// The cache is read here on the calling thread, so load must be called on the UI thread.
		Bitmap cached = this.cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				uiHandler.post(new Runnable() {
					public void run() {
						if (loaded == null) {
							return;
						}
						if (cache) {
							ImageLoader.this.cache.put(url, loaded);
						}
						if (url.equals(view.getTag())) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}
}
