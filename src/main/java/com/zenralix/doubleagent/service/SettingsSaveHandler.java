/*
 * Runs on SettingsCache's "save" thread. Message 1 overwrites one user's settings file with that
 * user's three maps, and message 2 stops the thread. After each write, if no other save is queued,
 * message 2 is posted to run a minute later. When it runs, it clears the cache's thread and
 * handler under the class lock only if no save arrived in the meantime, so the next putValue
 * starts a fresh thread.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.zenralix.doubleagent.client.DAClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

final class SettingsSaveHandler extends Handler
{
    private SettingsCache cache;

    public SettingsSaveHandler(SettingsCache paramSettingsCache, Looper paramLooper)
    {
        super(paramLooper);
        this.cache = paramSettingsCache;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                int i = msg.arg1;
                Parcel localParcel = Parcel.obtain();
                try
                {
                    String str2 = DAClientManager.getSettingsFile(i);
                    // The version is written first, and loadTable rejects any version above 1.
                    localParcel.writeInt(1);
                    SettingsCache.writeMap((Map)cache.systemMaps.get(i), localParcel);
                    SettingsCache.writeMap((Map)cache.secureMaps.get(i), localParcel);
                    SettingsCache.writeMap((Map)cache.globalMaps.get(i), localParcel);
                    byte[] arrayOfByte = localParcel.marshall();
                    if ((arrayOfByte != null) && (arrayOfByte.length > 0))
                    {
                        try
                        {
                            File localFile = new File(str2);
                            if (!localFile.exists())
                                localFile.createNewFile();
                            // FileOutputStream truncates the file, so after the write the file
                            // holds only this snapshot.
                            FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
                            localFileOutputStream.write(arrayOfByte);
                            localFileOutputStream.close();
                        }
                        catch (IOException localIOException)
                        {
                            localIOException.printStackTrace();
                        }
                    }
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                finally
                {
                    localParcel.recycle();
                }
                // stop the save thread a minute after the last pending write
                if (!cache.saveHandler.hasMessages(1))
                    cache.saveHandler.sendEmptyMessageDelayed(2, 60000L);
                break;
            case 2:
                synchronized (SettingsCache.class)
                {
                    // This recheck under the lock keeps the thread alive if a putValue queued a
                    // save after message 2 was posted.
                    if (!hasMessages(1))
                    {
                        // Any other queued stop messages are dropped, since the thread stops here.
                        removeMessages(2);
                        cache.saveThread.quit();
                        cache.saveThread = null;
                        cache.saveHandler = null;
                    }
                }
                break;
        }
    }
}
