/*
 * Handles LaunchAppsStore's save message on the main looper and writes the whole per-user table of
 * launched packages to SharedPreferences. On message 1 it copies the table into a Parcel while
 * holding the store's lock, then marshals it, Base64-encodes it and applies it after releasing the
 * lock, so readers are blocked only while the copy is made.
 */
package com.zenralix.doubleagent.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;

import java.util.Set;

final class LaunchAppsSaveCallback
    implements Handler.Callback
{
    private LaunchAppsStore store;

    private LaunchAppsSaveCallback(LaunchAppsStore paramLaunchAppsStore)
    {
        store = paramLaunchAppsStore;
    }

    /**
     * The byte argument is unused, and this constructor just forwards to the private one.
     */
    LaunchAppsSaveCallback(LaunchAppsStore paramLaunchAppsStore, byte paramByte)
    {
        this(paramLaunchAppsStore);
    }

    @Override
    public final boolean handleMessage(Message paramMessage)
    {
        if (paramMessage.what == 1)
        {
            Parcel localParcel = Parcel.obtain();
            synchronized (store.appsByUser)
            {
                int i = store.appsByUser.size();
                // This is the layout that LaunchAppsStore.load reads back: the user count, then
                // for each user its id, the package count and the names. A null set is written
                // with a count of 0, so it loads back as an empty set.
                localParcel.writeInt(i);
                for (int j = 0; j < i; j++)
                {
                    localParcel.writeInt(store.appsByUser.keyAt(j));
                    Set<String> localSet = store.appsByUser.valueAt(j);
                    if (localSet != null)
                    {
                        localParcel.writeInt(localSet.size());
                        for (String str : localSet)
                            localParcel.writeString(str);
                    }
                    else
                    {
                        localParcel.writeInt(0);
                    }
                }
            }
            localParcel.setDataPosition(0);
            byte[] arrayOfByte = localParcel.marshall();
            if (arrayOfByte != null)
            {
                // Base64 keeps the binary parcel intact in the string preference.
                String str2 = Base64.encodeToString(arrayOfByte, Base64.NO_WRAP);
                SharedPreferences.Editor localEditor = store.prefs.edit();
                localEditor.putString("SP_LAUNCHAPPS", str2).apply();
            }
            localParcel.recycle();
        }
        // Returning false lets the Handler go on to its own handleMessage, and a plain Handler
        // does nothing there.
        return false;
    }
}
