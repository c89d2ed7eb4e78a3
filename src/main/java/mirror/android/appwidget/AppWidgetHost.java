package mirror.android.appwidget;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.appwidget.AppWidgetHost. */
public class AppWidgetHost {
    public static Class<?> Class = RefClass.load(AppWidgetHost.class, "android.appwidget.AppWidgetHost");
    public static RefStaticObject<IInterface> sService;
}
