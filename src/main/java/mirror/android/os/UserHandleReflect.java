package mirror.android.os;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.UserHandle. */
public class UserHandleReflect {
    public static Class<?> Class = RefClass.load(UserHandleReflect.class, "android.os.UserHandle");
    public static RefStaticMethod<Integer> getCallingUserId;
    public static RefStaticMethod<Integer> getUserId;
    public static RefStaticMethod<Integer> myUserId;
}
