package mirror.android.media.session;

import mirror.RefClass;

/** Mirror of android.media.session.ISessionManager. */
public class ISessionManager {
    public static Class<?> Class = RefClass.load(ISessionManager.class, "android.media.session.ISessionManager");
}
