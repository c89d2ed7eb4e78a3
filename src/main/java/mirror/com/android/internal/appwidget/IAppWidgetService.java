package mirror.com.android.internal.appwidget;

import mirror.RefClass;

/** Mirror of com.android.internal.appwidget.IAppWidgetService. */
public class IAppWidgetService {
    public static Class<?> Class = RefClass.load(IAppWidgetService.class, "com.android.internal.appwidget.IAppWidgetService");
}
