package app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.models.ThanhnguModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The idiom dictionary list (tudien_thanhngu.sqlite), with the asset-copy scheme of DbSlangs.
 */
public class DbTudienThanhngu extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "tudien_thanhngu.sqlite";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private String TABLE_NAME = "content";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * @param context
	 */
	public DbTudienThanhngu(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;

		// An existing file is opened. Otherwise it is copied from assets, and failures are only
		// printed.
		boolean dbexist = checkdatabase();
		if (dbexist)
		{
			openDatabase();
		} else
		{
			System.out.println("Database doesn't exist");

			try
			{
				createDatabase();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * All idioms in id order, which is the order of the letter index (catID, then pinyin).
	 */
	public ArrayList<ThanhnguModel> queryDb()
	{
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
		Cursor cursor = myDataBase.rawQuery(query, new String[] { String.valueOf(index + 1) });
		if (cursor.moveToFirst()) {
			kq.setCatID(cursor.getString(0));
			kq.setTitle(cursor.getString(1));
		}
		cursor.close();
		myDataBase.close();
		return kq;
	}
	
	private void copyDatabase()
	{
		// Open the asset as the input stream and the target file as the output stream
		AssetManager assetManager = myContext.getAssets();

		try
		{
			InputStream in = assetManager.open(DATABASE_NAME);
			File outFile = new File(
					myContext.getExternalFilesDir(null), DATABASE_NAME);
			OutputStream out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e)
		{
			Log.e("tag", "Failed to copy asset file: " + DATABASE_NAME, e);
		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDatabase() throws IOException
	{

		boolean dbexist = checkdatabase();
		if (!dbexist) {
			// Runs the helper's open step before the asset copy.
			this.getReadableDatabase();
			copyDatabase();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkdatabase() {
		boolean checkDB = false;
		try {
			File dbFile = new File(myContext.getExternalFilesDir(null),
					DATABASE_NAME);
			checkDB = dbFile.exists();
		} catch (SQLiteException e) {

		}

		return checkDB;

	}

	public void openDatabase() throws SQLException 
	{
		// Open the database
		File dbFile = new File(myContext.getExternalFilesDir(null),
				DATABASE_NAME);
		// Each call replaces myDataBase with a new connection.
		myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

	}

}
