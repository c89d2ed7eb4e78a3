package mirror.java.lang;

import java.util.List;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of java.lang.ThreadGroup. */
public class ThreadGroup {
    public static Class<?> Class = RefClass.load(ThreadGroup.class, "java.lang.ThreadGroup");
    public static RefObject<List<java.lang.ThreadGroup>> groups;
    public static RefObject<java.lang.ThreadGroup> parent;
}
