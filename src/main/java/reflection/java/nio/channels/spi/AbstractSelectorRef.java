package reflection.java.nio.channels.spi;

import java.nio.channels.SelectionKey;
import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of java.nio.channels.spi.AbstractSelector. */
public class AbstractSelectorRef {
    public static Class<?> Class = RefClass.load(AbstractSelectorRef.class, "java.nio.channels.spi.AbstractSelector");
    public static RefMethod<SelectionKey> register;
}
