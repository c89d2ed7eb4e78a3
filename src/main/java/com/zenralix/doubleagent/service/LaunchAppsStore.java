/*
 * A lazily created singleton that holds, for each user id, the set of packages already launched.
 * It fills that table from preferences when it is constructed, and it shares appsByUser and prefs
 * with LaunchAppsSaveCallback, which writes them on the main looper. markAppLaunched and
 * unmarkAppLaunched change the table under its lock and then call scheduleSave. The first time a
 * package is marked for a user, the code looks up its installer, and when the installer matches
 * the one named in the code and the delegate's checkPermission returns false, it sends a
 * first-launch broadcast.
 */
package com.zenralix.doubleagent.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide record of which packages each user has launched. It is kept in the default
 * SharedPreferences under SP_LAUNCHAPPS, as a marshalled Parcel stored as a Base64 string.
 */
public final class LaunchAppsStore
{
    private static LaunchAppsStore instance;
    SparseArray<Set<String>> appsByUser;
    SharedPreferences prefs;
    private Handler handler;
    private Context context;

    private LaunchAppsStore(Context paramContext)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(paramContext);
        appsByUser = new SparseArray();
        context = paramContext;
        handler = new Handler(Looper.getMainLooper(), new LaunchAppsSaveCallback(this, (byte)0));
        load();
    }

    /**
     * The singleton keeps the application context rather than the caller's context. The method is
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LaunchAppsStore getInstance(Context paramContext)
    {
        if (instance == null)
            instance = new LaunchAppsStore(paramContext.getApplicationContext());
        return instance;
    }

    private void load()
    {
        // A missing or empty preference skips loading and leaves the table empty.
        String str = prefs.getString("SP_LAUNCHAPPS", "");
        if (!TextUtils.isEmpty(str))
        {
            Parcel localParcel = null;
            try
            {
                // Base64.decode throws IllegalArgumentException on malformed input, and it does so
                // before any user is added, so the table then stays empty.
                byte[] arrayOfByte = Base64.decode(str, Base64.NO_WRAP);
                localParcel = Parcel.obtain();
                localParcel.unmarshall(arrayOfByte, 0, arrayOfByte.length);
                localParcel.setDataPosition(0);
                int i = localParcel.readInt();
                for (int k = 0; k < i; k++)
                {
                    int userId = localParcel.readInt();
                    int j = localParcel.readInt();
                    Set<String> localHashSet = new HashSet<>();
                    // The set goes into the table before it is filled. If a user id appears twice
                    // in the data, the later entry replaces the earlier one.
                    appsByUser.put(userId, localHashSet);
                    for (int m = 0; m < j; m++)
                    {
                        String str2 = localParcel.readString();
                        localHashSet.add(str2);
                    }
                }
            }
            catch (IllegalArgumentException localIllegalArgumentException)
            {
                localIllegalArgumentException.printStackTrace();
            }
            finally
            {
                if (localParcel != null)
                    localParcel.recycle();
            }
        }
    }

    public final boolean isAppLaunched(int paramInt, String paramString)
    {
        synchronized (appsByUser)
        {
            Set localSet = (Set)appsByUser.get(paramInt);
            boolean bool;
            if (localSet != null)
                bool = localSet.contains(paramString);
            else
                bool = false;
            return bool;
        }
    }

    public final void markAppLaunched(int paramInt, String paramString)
    {
        boolean bool;
        synchronized (appsByUser)
        {
            Set localSet1 = (Set)appsByUser.get(paramInt);
            if (localSet1 == null)
            {
                localSet1 = new HashSet();
                appsByUser.put(paramInt, localSet1);
            }
            // add returns true only when the package was not already in the set. So the installer
            // lookup, the broadcast and the save below run once for each user and package pair,
            // and a repeat call does nothing.
            bool = localSet1.add(paramString);
        }
        if (bool)
        {
            String str = ProcessManagerService.getInstance(context).getPackageManager().getInstallerPackage(paramInt, paramString);
            // bool is reused here to hold the delegate's checkPermission answer, or false when no
            // delegate is set. With no delegate, the broadcast therefore depends only on the
            // installer.
            bool = ProcessManagerService.getDelegate() != null ? ProcessManagerService.getDelegate().checkPermission(paramInt, paramString, str) : false;
            if ((TextUtils.equals(str, "com.android.vending")) && (!bool))
            {
                Object[] args = new Object[] { paramString };
                // The intent carries the package as a "package:" URI and is limited to the
                // installer's package. It passes 0 for both the uid extra and the user-handle
                // extra, and it goes out through the service for user paramInt.
                Intent localIntent = new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH", Uri.fromParts("package", paramString, null));
                localIntent.setPackage("com.android.vending");
                localIntent.putExtra("android.intent.extra.UID", 0);
                localIntent.putExtra("android.intent.extra.user_handle", 0);
                ProcessManagerService.getInstance(context).sendBroadcastIntent(paramInt, localIntent);
            }
            scheduleSave();
        }
    }

    public final void unmarkAppLaunched(int paramInt, String paramString)
    {
        synchronized (appsByUser)
        {
            Set localSet = (Set)appsByUser.get(paramInt);
            // scheduleSave runs only when the package was actually removed, so removing a package
            // that was never marked writes nothing.
            if ((localSet != null) && (localSet.remove(paramString)))
                scheduleSave();
            return;
        }
    }

    private void scheduleSave()
    {
        // Dropping the queued message before posting a new one turns a run of changes into a
        // single write, made 3 seconds after the last change. For example, calls at t=0 s and t=2
        // s produce one write at t=5 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000L);
    }
}
