package mirror.android.media;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.media.MediaRouter. */
public class MediaRouter {
    public static Class<?> Class = RefClass.load(MediaRouter.class, "android.media.MediaRouter");
    public static RefStaticObject<Object> sStatic;
}
