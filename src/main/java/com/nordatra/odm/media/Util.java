/*
 * Gives screen measures, the Universal Image Loader's settings, and the pictures and videos kept
 * in the RALLAVEX folder of external storage. Both list methods go through listFolder, which reads
 * the folder once, sorts its entries, and wraps each matching file as a Bean with its absolute
 * path, file name and folder name.
 */
package com.nordatra.odm.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen sizes, the image loader's settings, and the pictures and videos saved under
 * RALLAVEX on external storage.
 */
public class Util {

	private static final String FOLDER = "RALLAVEX";

	public static int getScreanWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dp2px(Context context, float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.75 gives 5.25, plus 0.5 is 5.75,
		// truncated to 5; 2 dp gives 3.5 + 0.5 = 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static ImageLoaderConfiguration getImageConfiguration(Context context) {
		return new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(getUserLogoImageOption(context)).build();
	}

	public static DisplayImageOptions getUserLogoImageOption(Context context) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** The pictures (.png, .jpg) in RALLAVEX, by file name. */
	public static ArrayList<Bean> traverDir(Context context) {
		return listFolder(".png", ".jpg");
	}

	/** The videos (.mp4) in RALLAVEX, by file name. */
	public static ArrayList<Bean> scanVidoSdCord(Context context) {
		return listFolder(".mp4");
	}

	private static ArrayList<Bean> listFolder(String... endings) {
		ArrayList<Bean> beans = new ArrayList<Bean>();
		File[] files = new File(Environment.getExternalStorageDirectory(), FOLDER).listFiles();
		// listFiles gives null when the folder is missing, so an absent folder yields an empty
		// list instead of an exception.
		if (files == null)
			return beans;
		Arrays.sort(files);
		for (File file : files) {
			for (String ending : endings) {
				// Lowercasing lets .PNG or .JPG match too, and isFile drops directories even when
				// their name ends like a picture.
				if (file.isFile() && file.getName().toLowerCase().endsWith(ending)) {
					beans.add(new Bean(file.getAbsolutePath(), null, file.getName(), FOLDER));
				}
			}
		}
		return beans;
	}
}
