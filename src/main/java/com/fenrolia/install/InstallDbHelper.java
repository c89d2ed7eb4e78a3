/*
 * Creates the install.db schema: one app_install table keyed by _id, with a unique package_name
 * and a free-text extras column.
 */
package com.fenrolia.install;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class InstallDbHelper
        extends SQLiteOpenHelper {

    public InstallDbHelper(final Context context) {
        // Schema version 5. onUpgrade is empty, so an existing database from an older version
        // keeps its current tables unchanged.
        super(context, "install.db", null, 5);
    }

    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // The drop before the create keeps onCreate from failing if a table of that name is
        // already present.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS app_install");
        sqLiteDatabase.execSQL("CREATE TABLE app_install(_id INTEGER primary key autoincrement, package_name TEXT NOT NULL UNIQUE, extras TEXT)");
    }

    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n1) { }
}
