/*
 * Keeps favourite dialogue lines in the app's private yeuthich database, in table yeuthich2, and
 * lets callers list, check, add and delete them. Every public method first calls connectTables,
 * which opens the database into the shared static field and creates both favourites tables if they
 * are missing. Each method then closes the database before returning. Text values pass through
 * Common.formatInputSQL before they are spliced into SQL.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.models.HoithoaiModel;

import telvadex.learnchinese.HoithoaiChitiet;

import java.util.ArrayList;

public class MySQLiteHoithoaiYeuthich {
/**
 * Set by connectTables and closed by each public method, so it holds an open handle only for the
 * length of one call.
 */
static SQLiteDatabase database;


public static ArrayList<HoithoaiModel> queryYeuThich(Activity ctx)
{
	ArrayList<HoithoaiModel> kq =  new ArrayList<>();
	connectTables(ctx);
	Cursor cur = database.rawQuery("Select * from "+Common.TABLE_HoithoaiYeuthich, null);
	if (cur.moveToFirst ())
	{	
		// Columns are read by position in the table's declared order: tiengviet, tiengtrung,
		// phatam, link.
		while (cur.isAfterLast () == false)
		{
			String tiengviet=cur.getString(0);
			String tiengtrung =  cur.getString(1);
			String phatam =  cur.getString(2);
			String link =  cur.getString(3);
			HoithoaiModel row = new HoithoaiModel();
			row.setTiengviet(tiengviet);
			row.setTiengtrung(tiengtrung);
			row.setPhatam(phatam);
			row.setLinkmp3(link);
			kq.add(row);
            cur.moveToNext();
        }
	}
	cur.close();
	database.close();
	return kq;
}
/**
 * Returns true when at least one row has exactly this tiengviet text. The text is escaped the same
 * way as on insert, so a quote in it still matches the stored value.
 */
public static boolean  KiemTraDathichTheoTieuDe(Activity ctx,String tiengviet )
{
	connectTables(ctx);
	boolean kq=false;
	String tv = Common.formatInputSQL(tiengviet);
	Cursor cur = database.rawQuery("Select * from "+Common.TABLE_HoithoaiYeuthich+" Where tiengviet = '"+tv+"'", null);
	if (cur.moveToFirst ())
	{	kq=true;
	}
    cur.close();
	database.close();
	return kq;
}
/**
 * Creates both yeuthich_2 and yeuthich2, so whichever favourites class opens the file first, both
 * tables exist.
 */
static void connectTables(Context ctx)
{
	database = ctx.openOrCreateDatabase(Common.DbYeuThich, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	String sqlCode = "CREATE TABLE IF NOT EXISTS `"+Common.TABLE_Yeuthich+"` (type INT, name NVARCHAR(500),thumb NVARCHAR(200),content NVARCHAR (300) )";
	database.execSQL(sqlCode);
	String sqlCode1 = "CREATE TABLE IF NOT EXISTS `"+Common.TABLE_HoithoaiYeuthich+"` (tiengviet NVARCHAR(300), tiengtrung NVARCHAR(500),phatam NVARCHAR(200),link NVARCHAR (300) )";
	database.execSQL(sqlCode1);
}
/**
 * Adds a row without looking for an existing one, so calling it twice stores two rows with the
 * same tiengviet.
 */
public static void insertYeuthich(Activity ctx,HoithoaiModel mod)
{
	connectTables(ctx);
	String tv=Common.formatInputSQL(mod.getTiengviet());
	String tt = Common.formatInputSQL(mod.getTiengtrung());
	String phatam=Common.formatInputSQL(mod.getPhatam());
	String link=Common.formatInputSQL( mod.getLinkmp3());
	String sqlCode = "Insert into "+Common.TABLE_HoithoaiYeuthich+" Values ('"+tv+"','"+tt+"','"+phatam+"','"+link+"')";
	database.execSQL(sqlCode);
	database.close();
}
/**
 * Deletes every row with this tiengviet, including duplicates.
 */
public static void removeFromYeuthichTheoTieude(Context ctx,String tiengviet )
{
	connectTables(ctx);
	String tv=Common.formatInputSQL(tiengviet);
	String sqlCode = "Delete from "+Common.TABLE_HoithoaiYeuthich+" Where tiengviet ='"+tv+"'";
	database.execSQL(sqlCode);
	database.close();
}
public static void insertYeuthich(Context ctx,HoithoaiChitiet.ItemModel mod)
{
	connectTables(ctx);
	String tv=Common.formatInputSQL(mod.getTiengviet());
	String tt = Common.formatInputSQL(mod.getTiengtrung());
	String phatam=Common.formatInputSQL(mod.getPhatam());
	String link=Common.formatInputSQL( mod.getLinkmp3());
	String sqlCode = "Insert into "+Common.TABLE_HoithoaiYeuthich+" Values ('"+tv+"','"+tt+"','"+phatam+"','"+link+"')";
	database.execSQL(sqlCode);
	database.close();
}
/**
 * Empties the whole dialogue favourites table and leaves yeuthich_2 untouched.
 */
public static void XoaToanBo(Context ctx)
{
	connectTables(ctx);

	String sqlCode = "Delete from "+Common.TABLE_HoithoaiYeuthich;
	database.execSQL(sqlCode);
	database.close();
}

}
