package app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.models.ChuvietModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads a bundled SQLite file that is copied from assets into the app's external files directory
 * on first use.
 */
public class DbChuviet extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME = "thtt_tv.sqlite";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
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
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;

		// An existing copy is opened directly. Otherwise the asset is copied; a failed copy is
		// logged and removed.
		boolean dbexist = checkdatabase();
		if (dbexist) {
			openDatabase();
		} else {
			System.out.println("Database doesn't exist");

			try {
				createDatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each row holds up to 15 columns: column 1 is the category, 2 the pronunciation, and from
	 * column 3 onward come (writing, content) pairs.
	 */
	public ArrayList<ChuvietModel> queryDbChuviet() {
		String query = "Select * From " + TABLE_NAME;
		ArrayList<ChuvietModel> kq = new ArrayList<ChuvietModel>();
		openDatabase();
		Cursor cursor = myDataBase.rawQuery(query, null);
		if (cursor.moveToFirst()) {

			do {
				// Finds the first empty column. If none of the 15 is empty, i ends at 15.
				int i = 0;
				for (i = 0; i < 15; i++)
					if (cursor.getString(i).compareTo(new String()) == 0) {
						break;
					}
				// Pairs run up to the column before i. With the first empty column at 7, j takes 3
				// and 5, giving two models. With none empty, j runs 3 to 13, giving six.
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
		// prepareSort is called before the list is sorted.
		ChuvietModel.prepareSort();
		Collections.sort(kq);
		cursor.close();
		// The connection is closed after every query, so each call reopens it.
		myDataBase.close();
		return kq;
	}

	/**
	 * Overwrites any existing file of the same name in the external files directory.
	 */
	private void copyDatabase() {
		// Open the asset as the input stream and the target file as the output stream
		AssetManager assetManager = myContext.getAssets();

		File outFile = new File(myContext.getExternalFilesDir(null),
				DATABASE_NAME);
		try (InputStream in = assetManager.open(DATABASE_NAME);
				OutputStream out = new FileOutputStream(outFile)) {
			copyFile(in, out);
			out.flush();
		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + DATABASE_NAME, e);
			// A partial copy would pass for the database later, so the next start copies again.
			outFile.delete();
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDatabase() throws IOException {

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

	public void openDatabase() throws SQLException {
		// Open the database
		File dbFile = new File(myContext.getExternalFilesDir(null),
				DATABASE_NAME);
		// A connection still open from an earlier call is closed before it is replaced.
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
