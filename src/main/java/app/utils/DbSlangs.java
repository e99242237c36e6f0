/*
 * Reads slang entries from slang.sqlite, either all at once or one by id, and replaces each
 * entry's catID with the title of the matching category row. Each public call opens the database,
 * reads from it, and closes it again.
 */
package app.utils;

import android.content.Context;
import android.database.Cursor;

import app.models.SlangModel;

import java.util.ArrayList;

public class DbSlangs extends AssetDatabase {

	private static String DATABASE_NAME = "slang.sqlite";
	private String TABLE_NAME = "content";
	String PHAT_AM = "title";
	String TITLE = "title";
	String CONTENT = "content";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * @param context
	 */
	public DbSlangs(Context context)
	{
		super(context, DATABASE_NAME);
	}

	public ArrayList<SlangModel> queryDb()
	{
		// Columns are named so that indexes 0 to 2 below map to catID, title and content
		// regardless of the table's layout.
		String query = "Select catID, title, content From " + TABLE_NAME;
		ArrayList<SlangModel> kq = new ArrayList<SlangModel>();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				SlangModel model = new SlangModel();
				String catId = cursor.getString(0);
				String title = cursor.getString(1);
				String content = cursor.getString(2);
				model.setCatID(getCatFromID(catId));
				model.setTitle(title);
				model.setContent(content);
				kq.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}
	public SlangModel getByIndex(int index)
	{
		// index is zero-based while ids start at 1, so index 0 reads the row with id 1.
		String query = "Select catID, title, content From " + TABLE_NAME + " where id = "+(index+1);
		SlangModel kq = new SlangModel();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
	
			cursor.moveToFirst();
			String catId = cursor.getString(0);
			String title = cursor.getString(1);
			String content = cursor.getString(2);
			kq.setCatID(getCatFromID(catId));
			kq.setTitle(title);
			kq.setContent(content);
		
		cursor.close();
		myDataBase.close();
		return kq;
	}
	/**
	 * Runs on the already open myDataBase, so it can only be called between openDatabase and the
	 * close in queryDb or getByIndex. It returns the title of the first matching category.
	 */
	String getCatFromID(String catId)
	{
		String query = "Select title From category where id ='"+catId+"'";
		Cursor cursor = myDataBase.rawQuery(query, null);
		cursor.moveToFirst();
		String cat = cursor.getString(0);
		cursor.close();
		return cat;
	}

}
