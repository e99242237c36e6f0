/*
 * Reads every row of the content table in thtt_tv.sqlite and flattens each row into several
 * ChuvietModel entries, one per pair of columns after the first three. It returns them sorted.
 */
package app.utils;

import android.content.Context;
import android.database.Cursor;

import app.models.ChuvietModel;

import java.util.ArrayList;
import java.util.Collections;

public class DbChuviet extends AssetDatabase {

	private static String DATABASE_NAME = "thtt_tv.sqlite";
	private String TABLE_NAME = "content";
	String PHAT_AM = "title";
	String TITLE = "title";
	String CONTENT = "content";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DbChuviet(Context context) {
		super(context, DATABASE_NAME);
	}

	public ArrayList<ChuvietModel> queryDbChuviet() {
		String query = "Select * From " + TABLE_NAME;
		ArrayList<ChuvietModel> kq = new ArrayList<ChuvietModel>();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor.moveToFirst()) {

			do {
				// Finds i, the first of columns 0 to 14 that holds an empty string, or 15 if none
				// does. Each column scanned must be non-null, since compareTo is called on it.
				int i = 0;
				for (i = 0; i < 15; i++)
					if (cursor.getString(i).compareTo(new String()) == 0) {
						break;
					}
				// Columns j and j+1 form one writing and content pair, starting at column 3. With
				// i = 7 the pairs are (3,4) and (5,6); with i = 15 they run up to (13,14). Columns
				// 1 and 2 are copied into every model built from the row.
				for (int j = 3; j <= i - 1; j += 2)
				{
					ChuvietModel model = new ChuvietModel();
					String cachviet = cursor.getString(j);
					String content = cursor.getString(j + 1);
					model.setPhatam(cursor.getString(2));
					model.setCatId(cursor.getString(1));
					model.setCachviet(cachviet);
					model.setContent(content);
					kq.add(model);
				}

			} while (cursor.moveToNext());
		}
		// prepareSort is called just before Collections.sort, which uses ChuvietModel's natural
		// ordering.
		ChuvietModel.prepareSort();
		Collections.sort(kq);
		cursor.close();
		myDataBase.close();
		return kq;
	}

}
