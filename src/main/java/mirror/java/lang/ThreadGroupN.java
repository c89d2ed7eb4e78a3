package mirror.java.lang;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of java.lang.ThreadGroup. */
public class ThreadGroupN {
    public static Class<?> Class = RefClass.load(ThreadGroupN.class, "java.lang.ThreadGroup");
    public static RefObject<java.lang.ThreadGroup[]> groups;
    public static RefObject<java.lang.ThreadGroup> parent;
    public static RefObject<Integer> ngroups;
}
