/*
 * Saves favourites as references rather than copies. Each row of yeuthich_3 holds a list type, a
 * datatype naming the source collection, an index into that collection, and a title. queryYeuThich
 * turns those references back into RowDataText items by reading DataText's static lists or the
 * slang and idiom databases, so a saved index must still be valid there.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.models.RowDataText;
import app.models.SlangModel;
import app.models.ThanhnguModel;

import telvadex.learnchinese.DataText;

import java.util.ArrayList;

public class MySQLiteYeuthichDacBiet {
static SQLiteDatabase database;

public static ArrayList<RowDataText> queryYeuThich(Activity ctx,int type) {
		ArrayList<RowDataText> kq = new ArrayList<>();
		connectTables(ctx);
		// Only datatype and index1 are read; the title column is used only for removal.
		Cursor cur = database.rawQuery("Select datatype, index1 from "+Common.TABLE_YeuthichDulieuDB+" Where type = "+type, null);
		if (cur.moveToFirst ())
		{	
			while (cur.isAfterLast () == false)
			{
				int datatype =  cur.getInt(0);
				int index =  cur.getInt(1);
				// Starts as a fresh empty row, and that empty row is what gets added when datatype
				// matches no case.
				RowDataText row= new RowDataText();
				SlangModel mod;
				DbSlangs db;
				DbTudienThanhngu db2;
				ThanhnguModel mod2;
				// datatype selects the source list; -1 and -2 are looked up in the bundled databases
				switch(datatype)
				{
				case DataText.CATID_CAUCHUYEN_THANHNGU:
					// The list cases take the element straight from DataText. An index outside the
					// list throws IndexOutOfBoundsException.
					row = DataText.chuyenthanhnguModels.get(index);
					break;
				case DataText.CATID_CHUVIET_BAIVIET:
					row = DataText.chuviet_baivietModels.get(index);
					break;
				case DataText.CATID_CLASS:
					row = DataText.classModels.get(index);
					break;
				case DataText.CATID_CULTURE:
					row = DataText.culture.get(index );
					break;
				case DataText.CATID_NGUPHAP_advanced:
					row = DataText.nguphapAdvanceModels.get(index );
					break;
				case DataText.CATID_NGUPHAP_inter:
					row = DataText.nguphapInterModels.get(index );
					break;
				case DataText.CATID_NGUPHAP_begin:
					row = DataText.nguphapBeginModels.get(index );
					break;
				case DataText.CATID_PHAT_AM_KTCB:
					row = DataText.phatamCobanModels.get(index );
					break;
				case DataText.CATID_POEM:
					row = DataText.poemsModel.get(index );
					break;
				case DataText.CATID_TONGUE:
					row = DataText.tongueTwist.get(index );
					break;
				case DataText.CATID_Slang:
					
					// A new DbSlangs is opened for each slang row, and its getByIndex adds 1 to
					// the index to form the id.
					db = new DbSlangs(ctx);
					mod=db.getByIndex(index);
					row.setkName(mod.getTitle());
					row.setkContent(mod.getContent());
					row.setkThumb("-1");
					break;
				case DataText.CATID_TudienThanhngu:
					db2 = new DbTudienThanhngu(ctx);
					// Only the title is copied for idiom entries, so kContent stays null in these
					// rows.
					mod2 = db2.getByIndex(index);
					row.setkName(mod2.title);
					row.setkThumb("-1");
					break;
				case DataText.CATID_WORLD:
					row = DataText.worldHeritage.get(index);
					break;
				case DataText.CATID_ART:
					row = DataText.theArt.get(index);
					break;
				case DataText.CATID_FOOD:
					row = DataText.food.get(index );
					break;
				}
				
				kq.add(row);
	            cur.moveToNext();

	        }
		}
		cur.close();
		database.close();
		return kq;
}
public static boolean  KiemTraDathich(Activity ctx,int datatype, int index )
{
	connectTables(ctx);
	boolean kq=false;
	// datatype is compared as a quoted literal. SQLite's integer affinity on the INT column turns
	// '3' into 3, so the comparison still matches rows written by insertYeuthich.
	Cursor cur = database.rawQuery("Select type from "+Common.TABLE_YeuthichDulieuDB+" Where datatype = '"+datatype+"' And index1 = " +index, null);
	if (cur.moveToFirst ())
	{	kq=true;
	}
	cur.close();
	database.close();
	return kq;
}
static void connectTables(Context ctx)
{
	database = ctx.openOrCreateDatabase(Common.DbYeuThich, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	// Creates only yeuthich_3. The other favourites tables share this database file but are
	// created by their own classes.
	String sqlCode = "CREATE TABLE IF NOT EXISTS `"+Common.TABLE_YeuthichDulieuDB+"` (type INT, datatype INT,index1 INT, title NVARCHAR (400))";
	database.execSQL(sqlCode);
}
public static void insertYeuthich(Activity ctx,int type,int dataType,int index1, String title)
{
	connectTables(ctx);

	// dataType and index1 go in as quoted text and are stored as integers through column affinity.
	// title is bound as a parameter, so it needs no escaping.
	String sqlCode = "Insert into "+Common.TABLE_YeuthichDulieuDB+" Values ("+type+",'"+dataType+"','"+index1+"',?)";
	database.execSQL(sqlCode, new Object[] { title });
	database.close();
}
public static void removeFromYeuthich(Context ctx,String title )
{
	connectTables(ctx);

	String sqlCode = "Delete from "+Common.TABLE_YeuthichDulieuDB+" Where title =?";
	database.execSQL(sqlCode, new Object[] { title });
	database.close();
}
/**
 * Clears only the references stored under the given list type, across all datatypes.
 */
public static void XoaToanBo(Context ctx,int type)
{
	connectTables(ctx);

	String sqlCode = "Delete from "+Common.TABLE_YeuthichDulieuDB+" Where type ="+type;
	database.execSQL(sqlCode);
	database.close();
}

}
