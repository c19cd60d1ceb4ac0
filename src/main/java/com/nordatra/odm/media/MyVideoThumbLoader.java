package com.nordatra.odm.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Makes video thumbnails off the main thread and keeps them in memory. The ImageView's tag holds
 * the path that it waits for, so a recycled cell never shows another video's thumbnail.
 */
public class MyVideoThumbLoader {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public void showThumbByAsynctack(Context context, final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null)
					return;
				cache.put(path, bitmap);
				if (path.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
