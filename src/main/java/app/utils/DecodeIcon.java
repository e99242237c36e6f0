package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images shipped in assets as Drawables.
 */
public class DecodeIcon {

	/**
	 * The asset folder/fileName, or null if it cannot be read.
	 */
	public static Drawable getAssetImage(Context context, String fileName,
			String folder) {
		// Joined with "/" as given: ("a.png", "icons") reads "icons/a.png".
		return decode(context, folder + "/" + fileName);
	}

	/**
	 * The asset folder/subFolder/fileName, or null if it cannot be read.
	 */
	public static Drawable getAssetImage(Context context, String fileName,
			String folder, String subFolder) {
		return decode(context, folder + "/" + subFolder + "/" + fileName);
	}

	private static Drawable decode(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data that is not an image; unlike a missing file, that
			// case is not logged.
			if (bitmap == null)
				return null;
			// Passing the Resources gives the drawable the screen's density.
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			Log.e("DecodeIcon", "Khong doc duoc " + path + ": " + e.toString());
			return null;
		}
	}
}
