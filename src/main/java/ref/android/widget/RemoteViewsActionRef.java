package ref.android.widget;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.widget.RemoteViews.Action. */
public class RemoteViewsActionRef {
    public static Class<?> Class = RefClass.load(RemoteViewsActionRef.class, "android.widget.RemoteViews$Action");
    public static RefObject<Integer> viewId;
}
