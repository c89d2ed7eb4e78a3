package mirror.android.media;

import mirror.RefClass;

/** Mirror of android.media.IMediaRouterService. */
public class IMediaRouterService {
    public static Class<?> Class = RefClass.load(IMediaRouterService.class, "android.media.IMediaRouterService");
}
