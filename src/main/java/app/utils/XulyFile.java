package app.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XulyFile {
	/**
	 * The whole text of an asset file, read as UTF-8. A missing file is logged and gives "".
	 */
	public static String getStringfromFile(Context context, String path) {
		StringBuilder kq = new StringBuilder();
		try {
			InputStream in = context.getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// Reads blocks of 1024 chars, so line breaks are kept exactly as they are in the file.
			char[] buffer = new char[1024];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				kq.append(buffer, 0, read);
			}
			reader.close();
		} catch (IOException e) {
			// Text read before the error is still returned.
			Log.e("XulyFile", "Failed to read asset file: " + path, e);
		}
		return kq.toString();
	}
}
