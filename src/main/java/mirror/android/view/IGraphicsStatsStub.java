package mirror.android.view;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.view.IGraphicsStats.Stub. */
public class IGraphicsStatsStub {
    public static Class<?> Class = RefClass.load(IGraphicsStatsStub.class, "android.view.IGraphicsStats$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
