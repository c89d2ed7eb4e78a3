package com.zenralix.doubleagent.service.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zenralix.doubleagent.client.DAClientInfo;
import com.zenralix.doubleagent.service.DAClientConfig;
import com.zenralix.doubleagent.service.ProcessManagerService;

/**
 * The engine's door for clone processes, at authority "doubleagent": a starting clone process
 * attaches here and gets its configuration (the engine's binders and its identity), and a clone
 * asks here to start an activity or service in another clone process.
 */
public class ServiceProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(ServiceProvider.class.getClassLoader());
        ProcessManagerService service = ProcessManagerService.getInstance(getContext());
        if ("_doubleagent_|_initprocess_".equals(method)) {
            DAClientInfo info = extras.getParcelable("info");
            DAClientConfig config = service.createClientConfig(extras.getInt("vpid", -1), info, extras.getInt("vuid", -1),
                    extras.getString("package_name"), extras.getString("process_name"));
            Bundle result = new Bundle();
            // A process the engine cannot take (its slot or process is taken) is told to end.
            if (config == null) {
                result.putInt("err_code", -1);
            } else {
                result.putParcelable("config", config);
            }
            return result;
        } else if ("_doubleagent_|_start_activity_".equals(method)) {
            service.startActivityForUser(extras.getInt("vuid"), (android.content.Intent) extras.getParcelable("intent"));
        } else if ("_doubleagent_|_start_service_".equals(method)) {
            service.startServiceForUser(extras.getInt("vuid"), (android.content.Intent) extras.getParcelable("intent"));
        }
        return null;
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
}
