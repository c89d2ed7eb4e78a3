package mirror.android.media;

import mirror.RefClass;

/** Mirror of android.media.IAudioService. */
public class IAudioService {
    public static Class<?> Class = RefClass.load(IAudioService.class, "android.media.IAudioService");
}
