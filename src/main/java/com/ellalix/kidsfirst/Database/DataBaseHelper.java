package com.ellalix.kidsfirst.Database;

import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DataBaseHelper extends SQLiteOpenHelper {
	//The folder where the context keeps this application's databases.
	private static String DB_PATH = "/data/data/com.ellalix.kidsfirst/databases/";

	/**
	 * Serves as both the asset name that is copied and the database file name.
	 */
	private static String DB_NAME = "db";

	private static SQLiteDatabase myDataBase;

	private final Context myContext;
	private static final int SCHEMA_VERSION = 2;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, SCHEMA_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Copies the bundled asset over the database file only when no openable file exists. An
	 * IOException during the copy deletes the file and is passed on, so the next call copies again.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();
			// Closed before the copy, so the helper opens the copied file and not its stale handle.
			this.close();

			try {
				copyDataBase();
			} catch (IOException e) {
				myContext.deleteDatabase(DB_NAME);
				throw e;
			}
		}
	}

	/**
	 * Any failure to open the file read-only counts as absent. A handle that does open is closed
	 * at once.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			//database does't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	}

	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// Close the streams
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	/**
	 * Stored in the static field shared by every helper instance, and close() shuts it before the
	 * helper's own connection.
	 */
	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
