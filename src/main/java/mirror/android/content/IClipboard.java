package mirror.android.content;

import mirror.RefClass;

/** Mirror of android.content.IClipboard. */
public class IClipboard {
    public static Class<?> Class = RefClass.load(IClipboard.class, "android.content.IClipboard");
}
