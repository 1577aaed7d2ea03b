package tw.com.ct.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import tw.com.ct.app.App;
import tw.com.ct.config.Config;
import tw.com.ct.http.SynchronousDownloader;
import tw.com.ct.util.Logger;

public class MyContentProvider extends ContentProvider {

    public static final String AUTHORITY = Config.AUTHORITY;

    public static final String CONTENT_ROOT_URL = "content://" + AUTHORITY + "/";

    private static final String LOGTAG = "MyContentProvider";

    public static final String TABLE_NAME = "cachedata";

    public static final String KEY_PRELOAD = "preload";

    private static final DateFormat DATE_FORMATTER = new SimpleDateFormat(
            "yyyyMMdd");

    // Define the content metadata
    public static final String CNAME_DATE = "date";

    public static final String CNAME_URL = "url";

    public static final String CNAME_CACHE_STRING = "cache_string";

    private static final int INCOMING_DATE_COLLECTION = 1;

    private static final int INCOMING_DATE_SINGLE = 2;

    private static final UriMatcher mUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Date : Collection Base : content://<AUTHORITY>/date
        mUriMatcher.addURI(AUTHORITY, CNAME_DATE, INCOMING_DATE_COLLECTION);
        // Date : Single Item Base : content://<AUTHORITY>/date/*
        mUriMatcher.addURI(AUTHORITY, CNAME_DATE + "/*", INCOMING_DATE_SINGLE);
    }

    private static HashMap<String, String> mProjectionMap;

    static {
        mProjectionMap = new HashMap<String, String>();
        mProjectionMap.put(CNAME_DATE, CNAME_DATE);
        mProjectionMap.put(CNAME_URL, CNAME_URL);
        mProjectionMap.put(CNAME_CACHE_STRING, CNAME_CACHE_STRING);
    }

    private DBHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * Extracts cache name from URL. The system uses url as file name, but this
     * is not quite practical, so we need to know where things start. For now,
     * we assume that any URL always starts with "http" string. To know the
     * relevant part of the url we just find first slash "/" from the 10th index
     * of the string and take everything after it. The 10th index is just a
     * way to account for the "http://" string.
     * 
     * @param url
     *            the full url
     * @return cache file name.
     */
    private static String toCacheName(String url) {
        return url.substring(url.indexOf('/', 10) + 1).replaceAll("[/?=]", "_");
    }

    private static boolean isWithinCacheDir(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a url that climbs out of the
            // cache directory is caught here.
            String base = new File(App.getCacheDirPath()).getCanonicalPath();
            // The trailing separator keeps a sibling directory whose name merely begins with the
            // base name from passing the prefix test.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the cache.
            return false;
        }
    }

    /**
     * Builds uris in the forms registered with mUriMatcher, with or without a date segment.
     */
    private static Uri ContentURI(String date) {
        if (date == null) {
            return Uri.parse("content://" + AUTHORITY + "/date");
        } else {
            return Uri.parse("content://" + AUTHORITY + "/date" + "/" + date);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Main file opening method. Here the url is extracted from the uri,
     * file is downloaded and cached if missing, and then that file is
     * returned via file descriptor.
     * 
     * @throws FileNotFoundException 
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {

        boolean isPreload = false;
        String url = null;

        String path = uri.getPath();
        int tmpIdx = path.indexOf('/', 1);
        int tmpIdx2 = path.indexOf('/', tmpIdx+1);

        String folder = path.substring(1, path.indexOf('/', tmpIdx));
        String subFolder = path.substring(tmpIdx+1, path.indexOf('/', tmpIdx2));

        url = "http://"+path.substring(tmpIdx2+1);
        
        String query = uri.getQuery();
        // The query "preload" only fills the cache. Any other query is kept in the url, so each
        // query string maps to its own cache file.
        if (query != null) {
            if (query.equals(KEY_PRELOAD)) {
                isPreload = true;
            }
            else
                url+="?" + query;
        }

        // Check for valid parameters
        if (url == null || subFolder == null) {
            throw new FileNotFoundException("Invalid parameters.");
        }

        // Set appropriate cache directory
        String mCacheDir = App.getCacheDirPath()+folder + "/" + subFolder;

        String mCacheFilePath = mCacheDir + "/" + toCacheName(url);

        File cacheFile = new File(mCacheFilePath);

        if (!isWithinCacheDir(cacheFile)) {
            throw new FileNotFoundException("Invalid parameters.");
        }

        // If cached file doesn't exist, download and cache it
        if (!cacheFile.exists()) {
            // Try downloading the file.
            SynchronousDownloader downloader = new SynchronousDownloader();
            if (downloader.downloadSaveFile(url,
                    App.getCacheDirPath() + folder + "/" + subFolder, toCacheName(url))) {
                // Do nothing.
            } else {
                Logger.e(LOGTAG, "Failed to download file : "
                        + downloader.getError().getMessage());
                throw new FileNotFoundException(downloader.getError()
                        .getMessage());
            }
        }

        // Just do preloading and return nothing.
        if (isPreload) {
            // Callers using preload get null rather than a descriptor.
            return null;
        } else {
            // Return the file
            return ParcelFileDescriptor.open(cacheFile,
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Inserts a row into the date collection and returns the uri of the new row's date.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Check for correct uri
        if (mUriMatcher.match(uri) != INCOMING_DATE_COLLECTION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;

        // Copy the given values, or start with empty ones
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Default timestamp attribute
        if (values.containsKey("date") == false) {
            Calendar calendar = Calendar.getInstance();
            // SimpleDateFormat is not thread-safe, and this shared instance may be used by
            // concurrent binder calls.
            synchronized (DATE_FORMATTER) {
                values.put("date", DATE_FORMATTER.format(calendar.getTime()));
            }
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long rowId = db.insert(TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure.
        if (rowId > 0) {
            // So we got a successful insert, now create a new uri for it with
            // the correct attributes.
            Uri newUri = ContentURI(values.getAsString(CNAME_DATE));
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        // The database insert failed.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Default query method. No special functionality is involved here, just
     * regular querying.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(uri)) {
        case INCOMING_DATE_COLLECTION:
            qb.setTables(TABLE_NAME);
            // The projection map limits requested columns to date, url and cache_string.
            qb.setProjectionMap(mProjectionMap);
            break;
        case INCOMING_DATE_SINGLE:
            qb.setTables(TABLE_NAME);
            qb.setProjectionMap(mProjectionMap);

            // Add single date selection
            qb.appendWhere(CNAME_DATE + "=");
            // The date segment is added as a quoted SQL literal, so its text cannot change the
            // where clause.
            qb.appendWhereEscapeString(uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // By default, query by the date
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = CNAME_DATE;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);
        // This lets the notifyChange calls in insert and delete refresh cursors opened on this
        // uri.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Method for updating database. Currently this has no functionality.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * Deletes rows from the cache table. For a single date uri only the rows
     * of that date are deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int count = 0;
        switch (mUriMatcher.match(uri)) {
        case INCOMING_DATE_COLLECTION:
            count = db.delete(TABLE_NAME, selection, selectionArgs);
            break;
        case INCOMING_DATE_SINGLE:
            String string = uri.getPathSegments().get(1);
            // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
            // delete past the given date.
            count = db.delete(TABLE_NAME, CNAME_DATE + "=" + DatabaseUtils.sqlEscapeString(string)
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection
                            + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
