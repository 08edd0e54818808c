/*
 * Finds a bitmap for a url in three tiers: a static map of soft references shared by all loaders,
 * then a file under getCacheDir(), then an HTTP download. A memory hit is returned at once.
 * Otherwise load returns null, and a new thread fetches the bitmap, stores it in the map and posts
 * the callback to the main looper.
 */
package com.mellador.watsons.android.imagedownload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mellador.watsons.android.imagezoom.ImageZoomView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads images by url: from memory, then from the file cache, then from the network on a worker
 * thread. The callback runs on the UI thread with the loaded bitmap.
 */
public class AsyncBitmapLoader {

	/**
	 * Concurrent because worker threads write to it while the UI thread reads it. Soft references
	 * let the runtime reclaim bitmaps under memory pressure; after that, the url is loaded again
	 * from file or network.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public interface ImageZoomViewCallBack {
		public void imageLoad(ImageZoomView imageView, Bitmap bitmap);
	}

	private interface Loaded {
		public void loaded(Bitmap bitmap);
	}

	/**
	 * On a memory hit the bitmap is returned and the callback is not called. Otherwise null is
	 * returned, and the callback runs later on the UI thread, or not at all if loading fails.
	 */
	public Bitmap loadBitmap(final ImageView imageView, String url, final ImageCallBack imageCallBack) {
		return load(url, new Loaded() {
			public void loaded(Bitmap bitmap) {
				imageCallBack.imageLoad(imageView, bitmap);
			}
		});
	}

	public Bitmap loadBitmap(final ImageZoomView imageView, String url, final ImageZoomViewCallBack imageCallBack) {
		return load(url, new Loaded() {
			public void loaded(Bitmap bitmap) {
				imageCallBack.imageLoad(imageView, bitmap);
			}
		});
	}

	/**
	 * Cached files are named by the url's hashCode.
	 */
	public static String getCacheDir() {
		return Environment.getExternalStorageDirectory().toString() + "/示例店缓存/";
	}

	private Bitmap load(final String url, final Loaded loaded) {
		if (url == null || url.length() == 0)
			return null;
		SoftReference<Bitmap> reference = imageCache.get(url);
		if (reference != null && reference.get() != null)
			return reference.get();
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						loaded.loaded(bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap getBitmap(String url) {
		// The name is the url's hashCode, which can be negative, such as -12345 inside the cache
		// folder.
		File file = new File(getCacheDir() + url.hashCode());
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode falls through to a download, which then overwrites it.
			if (bitmap != null)
				return bitmap;
		}
		byte[] data;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			conn.disconnect();
			data = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only bytes that decode are written to disk, so a non-image response leaves no cache
		// file. A write failure is printed, and the bitmap is still returned.
		if (bitmap != null) {
			try {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
