package app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.models.SlangModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Same asset-copy scheme as the other bundled database, for slang.sqlite.
 */
public class DbSlangs extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "slang.sqlite";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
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
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;

		// An existing file is opened. Otherwise it is copied from assets; a failed copy is logged
		// and removed.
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
	 * Each row's catID is turned into a category title through a second query.
	 */
	public ArrayList<SlangModel> queryDb()
	{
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
				// getCatFromID needs myDataBase still open, so it must run before the close below.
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
	/**
	 * index is zero-based and id is one-based: index 0 reads id 1.
	 */
	public SlangModel getByIndex(int index)
	{
		String query = "Select catID, title, content From " + TABLE_NAME + " where id = "+(index+1);
		SlangModel kq = new SlangModel();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
	
			// The result of moveToFirst is not checked, so a missing id throws when the columns
			// are read.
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
	 * Uses the open myDataBase and does not close it; the caller opens and closes the connection.
	 */
	String getCatFromID(String catId)
	{
		String query = "Select title From category where id ='"+catId+"'";
		Cursor cursor = myDataBase.rawQuery(query, null);
		// Expects the category to exist. Otherwise getString fails on the empty cursor.
		cursor.moveToFirst();
		String cat = cursor.getString(0);
		cursor.close();
		return cat;
	}
	
	private void copyDatabase()
	{
		// Open the asset as the input stream and the target file as the output stream
		AssetManager assetManager = myContext.getAssets();

		File outFile = new File(
				myContext.getExternalFilesDir(null), DATABASE_NAME);
		try (InputStream in = assetManager.open(DATABASE_NAME);
				OutputStream out = new FileOutputStream(outFile))
		{
			copyFile(in, out);
			out.flush();
		} catch (IOException e)
		{
			Log.e("tag", "Failed to copy asset file: " + DATABASE_NAME, e);
			// A partial copy would pass for the database later, so the next start copies again.
			outFile.delete();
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
		// Each call replaces myDataBase with a new connection, closing one still open.
		if (myDataBase != null && myDataBase.isOpen())
			myDataBase.close();
		myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	public synchronized void closeDataBase() throws SQLException {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

}
