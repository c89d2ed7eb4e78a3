package reflection.java.nio.channels.spi;

import java.nio.channels.spi.SelectorProvider;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of java.nio.channels.spi.SelectorProvider. */
public class SelectorProviderRef {
    public static Class<?> Class = RefClass.load(SelectorProviderRef.class, "java.nio.channels.spi.SelectorProvider");
    public static RefStaticObject<SelectorProvider> provider;
}
