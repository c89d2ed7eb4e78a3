/*
 * A per-user cache of the System, Secure and Global settings tables. All three tables for a user
 * are loaded from that user's settings file the first time any of them is read or written.
 * getValue answers from the cache and asks the device's Settings provider only when the key is
 * absent. putValue changes only the cache and schedules a delayed save on a "save" HandlerThread,
 * which is started on demand and run by SettingsSaveHandler. Loading, scheduling and thread start
 * and shutdown all synchronize on the SettingsCache class, and writeMap produces the file layout
 * that loadTable reads.
 */
package com.zenralix.doubleagent.service;

import android.content.ContentResolver;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsCache
{
    HandlerThread saveThread;
    SettingsSaveHandler saveHandler;
    private ContentResolver resolver;
    SparseArray<Map<String, String>> systemMaps = new SparseArray();
    SparseArray<Map<String, String>> secureMaps = new SparseArray();
    SparseArray<Map<String, String>> globalMaps = new SparseArray();
    // indexed by table: 0 = System, 1 = Secure, 2 = Global
    private SparseArray<Map<String, String>>[] mapTables;

    public SettingsCache(ProcessManagerService paramProcessManagerService)
    {
        mapTables = new SparseArray[] {systemMaps, secureMaps, globalMaps};

        resolver = paramProcessManagerService.getContext().getContentResolver();
    }

    public final String getValue(int paramInt1, int paramInt2, String paramString)
    {
        // paramInt2 selects the table, 0 to 2, and any other value throws
        // ArrayIndexOutOfBoundsException. paramInt1 is the user id that keys the maps and the
        // settings file.
        SparseArray localSparseArray = mapTables[paramInt2];
        Map localMap = (Map)localSparseArray.get(paramInt1);
        if (localMap == null)
        {
            synchronized (SettingsCache.class)
            {
                // The unlocked read can see null. The recheck under the class lock keeps two
                // threads from loading the same user twice, and because loadTable installs all
                // three maps, the second get finds one.
                if (localSparseArray.get(paramInt1) == null)
                    loadTable(paramInt1);
            }
            localMap = (Map)localSparseArray.get(paramInt1);
        }
        String str;
        // This tests containsKey rather than null, so a key that putValue stored with a null value
        // returns null and hides the provider's value.
        if (localMap.containsKey(paramString))
        {
            str = (String)localMap.get(paramString);
        }
        else
        {
            str = null;
            switch (paramInt2)
            {
                case 0:
                    str = Settings.System.getString(resolver, paramString);
                    break;
                case 1:
                    str = Settings.Secure.getString(resolver, paramString);
                    break;
                case 2:
                    // Global settings exist only from API 17, so on older devices a key missing
                    // from the cache returns null.
                    if (Build.VERSION.SDK_INT >= 17)
                        str = Settings.Global.getString(resolver, paramString);
                    break;
            }
        }
        return str;
    }

    public final void putValue(int paramInt1, int paramInt2, String paramString1, String paramString2)
    {
        SparseArray localSparseArray = mapTables[paramInt2];
        synchronized (SettingsCache.class)
        {
            Map map = (Map)localSparseArray.get(paramInt1);
            // The map is read again after loadTable, because loadTable installs a fresh map for
            // this user.
            if (map == null)
                loadTable(paramInt1);
            map = (Map)localSparseArray.get(paramInt1);
            String str = (String)map.get(paramString1);
            // TextUtils.equals treats two nulls as equal. Rewriting the cached value, or putting
            // null for a key that is missing, therefore changes nothing and schedules no save.
            if (!TextUtils.equals(str, paramString2))
            {
                map.put(paramString1, paramString2);
                synchronized (SettingsCache.class)
                {
                    // The thread and handler are created on demand and later torn down by
                    // SettingsSaveHandler. Both are checked and reset only under this same class
                    // lock.
                    if (saveThread == null)
                    {
                        saveThread = new HandlerThread("save");
                        saveThread.start();
                        saveHandler = new SettingsSaveHandler(this, saveThread.getLooper());
                    }
                    // Removing the user's pending save before queuing a new one turns a burst of
                    // writes into one file write, 5 seconds after the last.
                    saveHandler.removeMessages(1, Integer.valueOf(paramInt1));
                    // arg1 carries the user id that the save handler reads back. The Integer in
                    // obj lets removeMessages remove only this user's pending save.
                    saveHandler.sendMessageDelayed(saveHandler.obtainMessage(1, paramInt1, 0, Integer.valueOf(paramInt1)), 5000L);
                }
            }
        }
    }

    private void loadTable(int paramInt)
    {
        Map localMap1 = new HashMap();
        Map localMap2 = new HashMap();
        Map localMap3 = new HashMap();
        // The empty maps are installed before the file is read. So a missing, unreadable or
        // malformed file still leaves the user with tables, and getValue falls through to the
        // provider.
        systemMaps.put(paramInt, localMap1);
        secureMaps.put(paramInt, localMap2);
        globalMaps.put(paramInt, localMap3);
        String str = DAClientManager.getSettingsFile(paramInt);
        File localFile = new File(str);
        if (localFile.exists())
        {
            byte[] arrayOfByte = new byte[(int)localFile.length()];
            FileInputStream localFileInputStream = null;
            try
            {
                localFileInputStream = new FileInputStream(localFile);
                // a short read leaves the tables empty
                if (localFileInputStream.read(arrayOfByte) != arrayOfByte.length)
                    return;
            }
            catch (IOException localIOException1)
            {
                localIOException1.printStackTrace();
                return;
            }
            finally
            {
                if (localFileInputStream != null)
                    try
                    {
                        localFileInputStream.close();
                    }
                    catch (IOException localIOException4)
                    {
                        localIOException4.printStackTrace();
                    }
            }
            Parcel localParcel = Parcel.obtain();
            try
            {
                localParcel.unmarshall(arrayOfByte, 0, arrayOfByte.length);
                localParcel.setDataPosition(0);
                // The layout is a version int, then the System, Secure and Global maps in that
                // order, each written as a count followed by key and value strings. Any version up
                // to 1 is read with this layout.
                int i = localParcel.readInt();
                // unsupported file version
                if (i > 1)
                {
                    Object[] args = new Object[] { Integer.valueOf(1), Integer.valueOf(i) };
                    return;
                }
                int j = localParcel.readInt();
                for (int k = 0; k < j; k++)
                    localMap1.put(localParcel.readString(), localParcel.readString());
                int m = localParcel.readInt();
                for (int n = 0; n < m; n++)
                    localMap2.put(localParcel.readString(), localParcel.readString());
                int i1 = localParcel.readInt();
                for (int i2 = 0; i2 < i1; i2++)
                    localMap3.put(localParcel.readString(), localParcel.readString());
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            finally
            {
                localParcel.recycle();
            }
        }
    }

    /**
     * Writes the map size, then each key followed by its value. A null map is written as a count
     * of 0, which loadTable reads back as an empty map. The return inside the loop skips the
     * trailing writeInt(0) whenever the map is not null.
     */
    static void writeMap(Map<String, String> paramMap, Parcel paramParcel)
    {
        if (paramMap != null)
        {
            paramParcel.writeInt(paramMap.size());
            Iterator localIterator = paramMap.keySet().iterator();
            while (true)
            {
                if (!localIterator.hasNext())
                    return;
                String str = (String)localIterator.next();
                paramParcel.writeString(str);
                paramParcel.writeString((String)paramMap.get(str));
            }
        }
        paramParcel.writeInt(0);
    }
}
