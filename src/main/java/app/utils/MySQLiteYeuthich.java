/*
 * Stores favourite text items in table yeuthich_2 of the shared yeuthich database, with a type
 * number separating the lists they come from. Each public method opens the database through
 * connectTables, runs one query or statement, and closes it. Names, thumbnails and content are
 * escaped with Common.formatInputSQL.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.models.RowDataText;

import java.util.ArrayList;

public class MySQLiteYeuthich {
static SQLiteDatabase database;

public static ArrayList<RowDataText> queryYeuThich(Activity ctx,int type)
{
	ArrayList<RowDataText> kq =  new ArrayList<RowDataText>();
	connectTables(ctx);
	// Column 0 is type, which the filter already fixes, so only columns 1 to 3 are read. kSTT and
	// kCatID stay 0 in the returned rows.
	Cursor cur = database.rawQuery("Select * from "+Common.TABLE_Yeuthich+" Where type = "+type, null);
	if (cur.moveToFirst ())
	{	
		while (cur.isAfterLast () == false)
		{
			String name =  cur.getString(1);
			String thumb =  cur.getString(2);
			String content =  cur.getString(3);
			RowDataText row = new RowDataText();
			row.setkName(name);
			row.setkThumb(thumb);
			row.setkContent(content);
			kq.add(row);
            cur.moveToNext();

        }
	}
	cur.close();
	database.close();
	return kq;
}
public static boolean  KiemTraDathichTheoTieuDe(Activity ctx,String name )
{
	connectTables(ctx);
	boolean kq=false;
	String ten = Common.formatInputSQL(name);
	Cursor cur = database.rawQuery("Select * from "+Common.TABLE_Yeuthich+" Where name = '"+ten+"'", null);
	if (cur.moveToFirst ())
	{	kq=true;
	}
	   cur.close();
	database.close();
	return kq;
}
/**
 * Uses the same schema as MySQLiteHoithoaiYeuthich.connectTables, so both classes agree on the
 * shape of both tables.
 */
static void connectTables(Context ctx)
{
	database = ctx.openOrCreateDatabase(Common.DbYeuThich, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	String sqlCode = "CREATE TABLE IF NOT EXISTS `"+Common.TABLE_Yeuthich+"` (type INT, name NVARCHAR(500),thumb NVARCHAR(200),content NVARCHAR (300) )";
	database.execSQL(sqlCode);
	String sqlCode1 = "CREATE TABLE IF NOT EXISTS `"+Common.TABLE_HoithoaiYeuthich+"` (tiengviet NVARCHAR(300), tiengtrung NVARCHAR(500),phatam NVARCHAR(200),link NVARCHAR (300) )";
	database.execSQL(sqlCode1);
}
public static void insertYeuthich(Activity ctx,int type,RowDataText mod)
{
	connectTables(ctx);
	String ten=Common.formatInputSQL(mod.getkName());
	String thumb = Common.formatInputSQL(mod.getkThumb());
	String content=Common.formatInputSQL(mod.getkContent());

	// type is written as a bare number and the three texts as quoted literals, in the table's
	// column order.
	String sqlCode = "Insert into "+Common.TABLE_Yeuthich+" Values ("+type+",'"+ten+"','"+thumb+"','"+content+"')";
	database.execSQL(sqlCode);
	database.close();
}
/**
 * Matches by name alone, so a name saved under several types is deleted from all of them.
 */
public static void removeFromYeuthichTheoTieude(Context ctx,String name )
{
	connectTables(ctx);
	String ten=Common.formatInputSQL(name);
	String sqlCode = "Delete from "+Common.TABLE_Yeuthich+" Where name ='"+ten+"'";
	database.execSQL(sqlCode);
	database.close();
}

/**
 * Unlike removal by name, this clears only the rows of the given type.
 */
public static void XoaToanBo(Context ctx,int type)
{
	connectTables(ctx);

	String sqlCode = "Delete from "+Common.TABLE_Yeuthich+" Where type ="+type;
	database.execSQL(sqlCode);
	database.close();
}

}
