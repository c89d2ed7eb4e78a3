package ref.android.widget;

import java.util.List;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.widget.RemoteViews. */
public class RemoteViewsRef {
    public static Class<?> Class = RefClass.load(RemoteViewsRef.class, "android.widget.RemoteViews");
    public static RefObject<List<?>> mActions;
}
