package com.zenralix.doubleagent.service.account;

import android.accounts.AuthenticatorDescription;
import android.content.pm.ServiceInfo;

/**
 * An account authenticator of a clone: its description (account type and labels) and the
 * service that implements it.
 */
final class AuthenticatorInfo {
    public final AuthenticatorDescription desc;
    public final ServiceInfo serviceInfo;

    AuthenticatorInfo(AuthenticatorDescription desc, ServiceInfo serviceInfo) {
        this.desc = desc;
        this.serviceInfo = serviceInfo;
    }
}
