package app.utils;

import android.content.Context;
import android.database.Cursor;

import app.models.TPChinaModel;

import java.util.ArrayList;

/**
 * The Chinese cities for the weather (tinhthanh_tau.sqlite), with the asset-copy scheme of
 * AssetDatabase.
 */
public class DbTinhThanhTau extends AssetDatabase {

	private String TABLE_NAME = "content";

	public DbTinhThanhTau(Context context)
	{
		super(context, "tinhthanh_tau.sqlite");
	}

	/**
	 * The cities in id order; toado is "lat,lon".
	 */
	public ArrayList<TPChinaModel> queryDb()
	{
		String query = "Select name, toado From " + TABLE_NAME + " Order By id";
		ArrayList<TPChinaModel> kq = new ArrayList<TPChinaModel>();
		// Each call opens a new connection and closes it before returning.
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
		// An empty table gives an empty list, never null.
		if (cursor.moveToFirst()) {
			do {
				TPChinaModel model = new TPChinaModel();
				model.setName(cursor.getString(0));
				model.setToado(cursor.getString(1));
				kq.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}

}
