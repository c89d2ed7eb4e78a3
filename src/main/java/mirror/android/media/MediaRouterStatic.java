package mirror.android.media;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.media.MediaRouter.Static. */
public class MediaRouterStatic {
    public static Class<?> Class = RefClass.load(MediaRouterStatic.class, "android.media.MediaRouter$Static");
    public static RefObject<IInterface> mAudioService;
    public static RefObject<IInterface> mMediaRouterService;
}
