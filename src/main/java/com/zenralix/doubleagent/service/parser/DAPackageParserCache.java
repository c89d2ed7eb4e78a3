package com.zenralix.doubleagent.service.parser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the engine keeps of one package's manifest: its shared user id, the components it declares
 * disabled, its receivers and the permissions it requests.
 */
public final class DAPackageParserCache {
    public String sharedUserId;
    public Set<String> disabledNames = new HashSet<>();
    public List<DAReceiverInfoCache> receivers;
    public Set<String> requestedPermissions = new HashSet<>();
}
