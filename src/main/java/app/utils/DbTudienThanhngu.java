package app.utils;

import android.content.Context;
import android.database.Cursor;

import app.models.ThanhnguModel;

import java.util.ArrayList;

/**
 * The idiom dictionary list (tudien_thanhngu.sqlite), with the asset-copy scheme of
 * AssetDatabase.
 */
public class DbTudienThanhngu extends AssetDatabase {

	private String TABLE_NAME = "content";

	public DbTudienThanhngu(Context context)
	{
		super(context, "tudien_thanhngu.sqlite");
	}

	/**
	 * All idioms in id order, which is the order of the letter index (catID, then pinyin).
	 */
	public ArrayList<ThanhnguModel> queryDb()
	{
		// The list order must follow id order, since getByIndex maps a list position to an id.
		String query = "Select catID, title From " + TABLE_NAME + " Order By id";
		ArrayList<ThanhnguModel> kq = new ArrayList<ThanhnguModel>();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				ThanhnguModel model = new ThanhnguModel();
				model.setCatID(cursor.getString(0));
				model.setTitle(cursor.getString(1));
				kq.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}
	/**
	 * index is the position in the queryDb list: index 0 reads id 1.
	 */
	public ThanhnguModel getByIndex(int index)
	{
		String query = "Select catID, title From " + TABLE_NAME + " where id = ?";
		ThanhnguModel kq = new ThanhnguModel();
		openDatabase();
		// Ids must start at 1 with no gaps; index 4 reads id 5. With no row, a model with null
		// fields is returned, not null.
		Cursor cursor = myDataBase.rawQuery(query, new String[] { String.valueOf(index + 1) });
		if (cursor.moveToFirst()) {
			kq.setCatID(cursor.getString(0));
			kq.setTitle(cursor.getString(1));
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}

}
