/*
 * Opens the SQLite cache file "mycache.db" at schema version 1. On first open it creates one table
 * with date, url and cache_string columns. A version change drops that table and recreates it.
 */
package tw.com.ct.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tw.com.ct.util.Logger;

public class DBHelper extends SQLiteOpenHelper{
	private final static String LOGTAG = "DBHelper";

	public DBHelper(Context _context) {
		// Raising the version from 1 makes the next open run onUpgrade.
		super(_context, "mycache.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d(LOGTAG, "Creating cache DB - mycache.db");
		db.execSQL("CREATE TABLE data ("
				+ "date TEXT,"
				+ "url TEXT,"
				+ "cache_string TEXT);" );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.w(LOGTAG, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS data");
		// Reusing onCreate keeps the rebuilt table identical to the one a fresh install gets.
		onCreate(db);
	}
}
