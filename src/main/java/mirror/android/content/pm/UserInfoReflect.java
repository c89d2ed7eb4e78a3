package mirror.android.content.pm;

import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefStaticInt;

/** Mirror of android.content.pm.UserInfo. */
public class UserInfoReflect {
    public static Class<?> Class = RefClass.load(UserInfoReflect.class, "android.content.pm.UserInfo");
    public static RefStaticInt FLAG_PRIMARY;
    public static RefConstructor<Object> ctor;
}
