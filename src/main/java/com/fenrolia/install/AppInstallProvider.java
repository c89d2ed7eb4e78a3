/*
 * Serves the app_install table of install.db as a content provider whose authority is the app's
 * package name plus ".appinstall". The path "install" addresses the whole table and "install/#"
 * addresses one row by _id. Every write that changes rows notifies observers of the URI used.
 * Inside applyBatch those notifications are collected in a per-thread set and sent once each after
 * the transaction ends.
 */
package com.fenrolia.install;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.fenrolia.DAApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppInstallProvider
        extends ContentProvider {
    /**
     * The authority is fixed in the static block, so DAApp.getInstance() must already return the
     * application when this class is first loaded.
     */
    private static String authority;
    public static final Uri CONTENT_URI;
    private static final UriMatcher uriMatcher;
    private SQLiteOpenHelper dbHelper;
    /**
     * Non-null only on a thread that is inside applyBatch; notifyUri uses this to decide between
     * deferring and notifying at once.
     */
    private final ThreadLocal<Set<Uri>> pendingUris;

    static {
        authority = DAApp.getInstance().getPackageName() + ".appinstall";
        CONTENT_URI = Uri.parse("content://" + authority);
        // Match codes: 1 is the table URI, 2 is a single row by numeric id, and -1 means no match.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, "install", 1);
        uriMatcher.addURI(authority, "install/#", 2);
    }

    public AppInstallProvider() {
        this.dbHelper = null;
        this.pendingUris = new ThreadLocal();
    }

    public boolean onCreate() {
        this.dbHelper = new InstallDbHelper(getContext());
        return true;
    }

    public Cursor query(final Uri uri, final String[] strings, final String s, final String[] array, final String s2) {
        final SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String s3 = null;
        switch (uriMatcher.match(uri)) {
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // For a row URI, the id clause and the caller's selection are passed to a_2.a, and its
            // result is used as the where clause.
            case 2: {
                s3 = android.support.v4.b.a.a_2.a("_id = " + ContentUris.parseId(uri), s);
                break;
            }
            case 1: {
                s3 = s;
                break;
            }
        }
        sqLiteQueryBuilder.setTables("app_install");
        final Cursor query = sqLiteQueryBuilder.query(this.dbHelper.getReadableDatabase(), strings, s3, array, null, null, s2);
        // The notification URI lets the returned cursor observe notifyChange calls for the same
        // URI made by the write methods.
        if (query != null && this.getContext() != null) {
            query.setNotificationUri(this.getContext().getContentResolver(), uri);
        }
        return query;
    }

    /**
     * Returns null for a URI that matches neither pattern instead of throwing.
     */
    public String getType(final Uri uri) {
        String s = null;
        switch (uriMatcher.match(uri)) {
            case 1: {
                s = "vnd.android.cursor.dir/com.fenrolia.install";
                break;
            }
            case 2: {
                s = "vnd.android.cursor.item/com.fenrolia.install";
                break;
            }
        }
        return s;
    }

    /**
     * Only the whole-table URI accepts inserts. A null ContentValues throws SQLException before
     * any database access.
     */
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        if (contentValues == null) {
            throw new SQLException("ContentValues is not null " + uri);
        }
        new StringBuilder("AppInstallProvider insert ").append(contentValues.getAsString("package_name"));
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1: {
                final long insert = writableDatabase.insert("app_install", (String) null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure, for example a duplicate
                // package_name, which violates the UNIQUE column; the caller then gets null and no
                // notification is sent. On success a new id of 7 gives the URI ".../install/7".
                if (insert > 0L) {
                    this.notifyUri(uri);
                    return ContentUris.withAppendedId(uri, insert);
                }
                final Object[] array = new Object[1];
                array[0] = uri;
                return null;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

    public int delete(final Uri uri, final String s, final String[] array) {
        String s2 = null;
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            case 2: {
                s2 = android.support.v4.b.a.a_2.a("_id = " + ContentUris.parseId(uri), s);
                break;
            }
            case 1: {
                s2 = s;
                break;
            }
        }
        final int delete = writableDatabase.delete("app_install", s2, array);
        // Observers are notified only when at least one row was removed.
        if (delete > 0) {
            this.notifyUri(uri);
        }
        return delete;
    }

    public int update(final Uri uri, final ContentValues contentValues, String s, final String[] array) {
        if (contentValues == null) {
            throw new SQLException("ContentValues is not null " + uri);
        }
        int update = 0;
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            // Case 2 narrows the selection to the row id and then falls through into case 1, which
            // runs the update. An unmatched URI runs no update and returns 0 rather than throwing.
            case 2: {
                s = android.support.v4.b.a.a_2.a("_id = " + ContentUris.parseId(uri), s);
            }
            case 1: {
                update = writableDatabase.update("app_install", contentValues, s, array);
                break;
            }
        }
        if (update > 0) {
            this.notifyUri(uri);
        }
        return update;
    }

    /**
     * Defers the notification when this thread is inside applyBatch. The set also removes
     * duplicates, so several writes to one URI give a single notification.
     */
    private void notifyUri(final Uri uri) {
        final Set<Uri> set = this.getPendingUris();
        if (set != null) {
            set.add(uri);
        } else if (this.getContext() != null) {
            this.getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private Set<Uri> getPendingUris() {
        return this.pendingUris.get();
    }

    private void setPendingUris(final Set<Uri> set) {
        this.pendingUris.set(set);
    }

    /**
     * Runs all operations in one transaction. If super.applyBatch throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back. The finally block still clears the pending set and
     * sends the notifications collected so far.
     */
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> list)
            throws OperationApplicationException {
        this.setPendingUris(new HashSet<Uri>());
        final SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            final ContentProviderResult[] applyBatch = super.applyBatch(list);
            writableDatabase.setTransactionSuccessful();
            return applyBatch;
        } finally {
            writableDatabase.endTransaction();
            final Set<Uri> uris = this.getPendingUris();
            this.setPendingUris(null);
            for (final Uri uri : uris) {
                this.getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }


}
