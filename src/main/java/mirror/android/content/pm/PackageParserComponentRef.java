package mirror.android.content.pm;

import android.content.IntentFilter;
import java.util.List;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.Component. */
public class PackageParserComponentRef {
    public static Class<?> Class = RefClass.load(PackageParserComponentRef.class, "android.content.pm.PackageParser$Component");
    public static RefObject<String> className;
    public static RefObject<List<IntentFilter>> intents;
}
