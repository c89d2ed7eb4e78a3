package mirror.android.os;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.Message. */
public class Message {
    public static Class<?> Class = RefClass.load(Message.class, "android.os.Message");
    public static RefStaticMethod<Object> updateCheckRecycle;
}
