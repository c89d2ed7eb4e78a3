package mirror.android.media;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** Mirror of android.media.AudioManager. */
public class AudioManager {
    public static Class<?> Class = RefClass.load(AudioManager.class, "android.media.AudioManager");
    public static RefStaticMethod<IInterface> getService;
    public static RefStaticObject<IInterface> sService;
}
