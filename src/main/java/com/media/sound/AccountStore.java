package com.media.sound;

import android.content.Context;
import android.net.Uri;

import com.zenralix.doubleagent.client.IOUtils;

import java.io.File;

/**
 * Rewrites a clone notification's sound: a file in the clone's folders becomes the path the
 * container keeps it at; any other sound is kept.
 */
public final class AccountStore {
    public static Uri resolveSound(int userId, Context context, Uri sound) {
        if ("file".equals(sound.getScheme()) && sound.getPath() != null) {
            String path = IOUtils.resolvePath(sound.getPath());
            if (path != null) {
                return Uri.fromFile(new File(path));
            }
        }
        return sound;
    }
}
