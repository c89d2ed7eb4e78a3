package com.vendor.accounts;

import com.zenralix.doubleagent.service.account.IDAAccountManager;

/**
 * Holds the engine's account service for the clone's account stores (com.virtual.account and
 * com.account.store); ClientProcess sets it from the process configuration.
 */
public final class AccountStore {
    private static IDAAccountManager service;

    public static void init(IDAAccountManager accountService) {
        service = accountService;
    }

    public static IDAAccountManager getService() {
        return service;
    }
}
