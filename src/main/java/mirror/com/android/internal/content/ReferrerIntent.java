package mirror.com.android.internal.content;

import android.content.Intent;
import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of com.android.internal.content.ReferrerIntent. */
public class ReferrerIntent {
    public static Class<?> Class = RefClass.load(ReferrerIntent.class, "com.android.internal.content.ReferrerIntent");
    public static RefConstructor<Intent> ctor;
}
