package com.zenralix.doubleagent.service.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.client.ClientProcess;

/**
 * Starts a container slot: slot n's provider P<n> lives in the slot's process (":p<n>", authority
 * "doubleagent<n>"), so the engine's call to it brings that process up, which then attaches to the
 * engine before the call returns.
 */
public class ProcessProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"_doubleagent_|_initprocess_".equals(method)) {
            return null;
        }
        ClientProcess process = ClientProcess.getInstance();
        if (process == null) {
            process = ClientProcess.createInstance(a_2.k());
        }
        return process.initProcess(getContext(), -1, null, null) ? new Bundle() : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static final class P0 extends ProcessProvider {
    }

    public static final class P1 extends ProcessProvider {
    }

    public static final class P2 extends ProcessProvider {
    }

    public static final class P3 extends ProcessProvider {
    }

    public static final class P4 extends ProcessProvider {
    }

    public static final class P5 extends ProcessProvider {
    }

    public static final class P6 extends ProcessProvider {
    }

    public static final class P7 extends ProcessProvider {
    }

    public static final class P8 extends ProcessProvider {
    }

    public static final class P9 extends ProcessProvider {
    }

    public static final class P10 extends ProcessProvider {
    }

    public static final class P11 extends ProcessProvider {
    }

    public static final class P12 extends ProcessProvider {
    }

    public static final class P13 extends ProcessProvider {
    }

    public static final class P14 extends ProcessProvider {
    }

    public static final class P15 extends ProcessProvider {
    }

    public static final class P16 extends ProcessProvider {
    }

    public static final class P17 extends ProcessProvider {
    }

    public static final class P18 extends ProcessProvider {
    }

    public static final class P19 extends ProcessProvider {
    }

    public static final class P20 extends ProcessProvider {
    }

    public static final class P21 extends ProcessProvider {
    }

    public static final class P22 extends ProcessProvider {
    }

    public static final class P23 extends ProcessProvider {
    }

    public static final class P24 extends ProcessProvider {
    }

    public static final class P25 extends ProcessProvider {
    }

    public static final class P26 extends ProcessProvider {
    }

    public static final class P27 extends ProcessProvider {
    }

    public static final class P28 extends ProcessProvider {
    }

    public static final class P29 extends ProcessProvider {
    }

    public static final class P30 extends ProcessProvider {
    }

    public static final class P31 extends ProcessProvider {
    }

    public static final class P32 extends ProcessProvider {
    }

    public static final class P33 extends ProcessProvider {
    }

    public static final class P34 extends ProcessProvider {
    }

    public static final class P35 extends ProcessProvider {
    }

    public static final class P36 extends ProcessProvider {
    }

    public static final class P37 extends ProcessProvider {
    }

    public static final class P38 extends ProcessProvider {
    }

    public static final class P39 extends ProcessProvider {
    }

    public static final class P40 extends ProcessProvider {
    }

    public static final class P41 extends ProcessProvider {
    }

    public static final class P42 extends ProcessProvider {
    }

    public static final class P43 extends ProcessProvider {
    }

    public static final class P44 extends ProcessProvider {
    }

    public static final class P45 extends ProcessProvider {
    }

    public static final class P46 extends ProcessProvider {
    }

    public static final class P47 extends ProcessProvider {
    }

    public static final class P48 extends ProcessProvider {
    }

    public static final class P49 extends ProcessProvider {
    }
}
