package mirror.android.appwidget;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;
import mirror.RefStaticObject;

/** Mirror of android.appwidget.AppWidgetManager. */
public class AppWidgetManagerLollipop {
    public static Class<?> Class = RefClass.load(AppWidgetManagerLollipop.class, "android.appwidget.AppWidgetManager");
    public static RefObject<IInterface> mService;
    public static RefStaticObject<IInterface> sService;
}
