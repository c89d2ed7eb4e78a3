package mirror.android.app;

import android.content.Intent;
import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.app.PendingIntent. */
public class PendingIntentMirror {
    public static Class<?> Class = RefClass.load(PendingIntentMirror.class, "android.app.PendingIntent");
    public static RefMethod<Intent> getIntent;
}
