package mirror.android.service.persistentdata;

import mirror.RefClass;

/** Mirror of android.service.persistentdata.IPersistentDataBlockService. */
public class IPersistentDataBlockService {
    public static Class<?> Class = RefClass.load(IPersistentDataBlockService.class, "android.service.persistentdata.IPersistentDataBlockService");
}
