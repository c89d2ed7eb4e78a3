package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.content.IContentService.Stub. */
public class IContentServiceStub {
    public static Class<?> Class = RefClass.load(IContentServiceStub.class, "android.content.IContentService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
