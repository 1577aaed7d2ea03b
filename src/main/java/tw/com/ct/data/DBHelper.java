/*
 * Creates and upgrades the local SQLite file that holds a cache table plus tables for categories,
 * news articles and news media. SQLiteOpenHelper calls onCreate the first time the file is opened
 * and onUpgrade when the stored version is lower than the one passed in. onUpgrade drops all four
 * tables and then reuses onCreate, so no stored rows survive a version bump.
 */
package tw.com.ct.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tw.com.ct.util.Logger;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which deletes every stored row.
     */
    public static final int DB_VERSION = 1;

    public static final String DB_NAME = "maindata.db";

    private static final String LOGTAG = "DBHelper";

    /**
     * Lets callers choose another file name or version. A different name opens a separate database
     * file with its own tables.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed name and version, so every caller of this constructor shares one database
     * file.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction only when the database does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Logger.d(LOGTAG, "Creating DB - " + DB_NAME);

        // Unlike the other three tables, cachedata has no IF NOT EXISTS clause. onUpgrade must
        // therefore drop it before calling onCreate, or this statement fails because the table
        // already exists.
        db.execSQL("CREATE TABLE cachedata (" + "date TEXT," + "url TEXT,"
                + "cache_string TEXT" + ");");

        //category
        db.execSQL("CREATE TABLE IF NOT EXISTS category ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pcategoryId TEXT," +
                "pname TEXT," +
                "categoryId TEXT," +
                "name TEXT," +
                "sortId INTEGER" +
                ");");

        //news
        db.execSQL("CREATE TABLE IF NOT EXISTS news ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "articleId TEXT," +
                "author TEXT," +
                "categoryId TEXT," +
                "content TEXT," +
                "contentType INTEGER," +
                "date TIMESTAMP," +
                "pcategoryId TEXT," +
                "sortId INTEGER," +
                "source TEXT," +
                "subtitle TEXT," +
                "title TEXT," +
                "contentMark TEXT" +
                ");");

        //news media
        db.execSQL("CREATE TABLE IF NOT EXISTS newsmedia ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "newsId TEXT," +
                "date TIMESTAMP," +
                "subtitle TEXT," +
                "title TEXT," +
                "content TEXT," +
                "location TEXT," +
                "contentType INTEGER," +
                "sortId INTEGER," +
                "source TEXT," +
                "itemId TEXT," +
                "categoryId TEXT," +
                "pcategoryId TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.w(LOGTAG,
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion);
        // All four tables are dropped first. Otherwise the IF NOT EXISTS statements in onCreate
        // would silently keep the old column layouts.
        db.execSQL("DROP TABLE IF EXISTS cachedata");
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS newsmedia");
        db.execSQL("DROP TABLE IF EXISTS news");
        onCreate(db);
    }
}
