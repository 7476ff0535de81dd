/*
 * Application subclass that sets up the Parse SDK when the process starts and keeps a static
 * reference to itself for global access. Parse gets its application id, client key and server
 * address from string resources. A Volley request queue and an image loader backed by an in-memory
 * LRU cache are built lazily on the first getImageLoader call and reused afterwards.
 */
package com.cylenia.siaapp.Helpers;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cylenia.siaapp.R;
import com.parse.Parse;

public class AppController extends Application {

	private static AppController instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run in onCreate.
		instance = this;
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getString(R.string.parse_application_id))
				.clientKey(getString(R.string.parse_client_key)).server(getString(R.string.parse_server)).build());
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			requestQueue = Volley.newRequestQueue(this);
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// LruCache counts entries by default, so at most 20 bitmaps stay cached and the
				// least recently used is evicted first.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
