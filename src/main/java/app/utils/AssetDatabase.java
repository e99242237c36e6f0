package app.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The asset-copy scheme of the bundled databases: on first use the asset is copied to the app's
 * external files folder, and openDatabase opens that copy into myDataBase.
 */
public abstract class AssetDatabase extends SQLiteOpenHelper {

	/**
	 * Stays 1 and onUpgrade is empty, so a changed asset is never copied over an existing file.
	 */
	private static final int DATABASE_VERSION = 1;
	private final String DATABASE_NAME;
	protected SQLiteDatabase myDataBase;
	private final Context myContext;

	public AssetDatabase(Context context, String databaseName)
	{
		super(context, databaseName, null, DATABASE_VERSION);
		this.myContext = context;
		this.DATABASE_NAME = databaseName;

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
				// createDatabase does not open the copy, so myDataBase stays null until
				// openDatabase runs.
				createDatabase();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	private void copyDatabase()
	{
		// Open the asset as the input stream and the target file as the output stream
		AssetManager assetManager = myContext.getAssets();

		// Same path as checkdatabase and openDatabase build; all three must stay in step.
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
		// Copies in 1 KB pieces. Only the count read in each pass is written, so a short last
		// piece adds no extra bytes.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Empty: the tables come from the copied asset, not from SQL here.
	 */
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
			// Only existence is checked: any file of that name counts as the database, whatever it
			// holds.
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
		// OPEN_READWRITE, so the external copy must be writable; the asset itself is only read.
		myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Closes this class's connection, then the helper's own one, opened by getReadableDatabase.
	 */
	public synchronized void closeDataBase() throws SQLException {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

}
