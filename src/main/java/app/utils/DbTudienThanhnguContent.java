package app.utils;

import android.content.Context;
import android.database.Cursor;

/**
 * The idiom dictionary entries (tudien_thanhngu_content.sqlite), with the asset-copy scheme of
 * AssetDatabase.
 */
public class DbTudienThanhnguContent extends AssetDatabase {

	private String TABLE_NAME = "content";

	public DbTudienThanhnguContent(Context context)
	{
		super(context, "tudien_thanhngu_content.sqlite");
	}

	/**
	 * The entry HTML of one idiom, found by the title the list shows; "" when there is none.
	 */
	public String getContentByTitle(String title)
	{
		// The title must equal the stored one exactly; SQLite's = compares case-sensitively by
		// default.
		String query = "Select content From " + TABLE_NAME + " where title = ?";
		String kq = new String();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, new String[] { title });
		if (cursor.moveToFirst()) {
			// With several rows of that title, only the first one returned is used.
			kq = cursor.getString(0);
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}

}
