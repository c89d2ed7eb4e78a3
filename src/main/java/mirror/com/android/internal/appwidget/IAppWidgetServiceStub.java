package mirror.com.android.internal.appwidget;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.appwidget.IAppWidgetService.Stub. */
public class IAppWidgetServiceStub {
    public static Class<?> Class = RefClass.load(IAppWidgetServiceStub.class, "com.android.internal.appwidget.IAppWidgetService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
