/*
 * Registers the account-manager hooks for a wrapped service proxy. initHooks fills the inherited
 * hooks map, keying each hook by the string name of the interface method it intercepts. isEnabled
 * always reports the proxy as active. The constructor captures the wrapped service's binder so
 * that AsBinderHook can hand that object back when asBinder is called. Several names share one
 * hook type: both confirmCredentials forms map to ConfirmCredentialsHook, for example.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Maps account-manager method names to hooks; initHooks only fills hooks.
 */
public final class AccountManagerStub extends BaseServiceProxy
{

	// used by AsBinderHook
	IBinder binder;

	protected AccountManagerStub(Context context, IInterface service) {
		super(context, service);
		// Captured once, from the wrapped service rather than from the proxy. It is the value
		// AsBinderHook returns for asBinder.
		binder = service.asBinder();
	}

	@Override
	protected final void initHooks() {

		// getXXX methods

		hooks.put("getPassword", new GetPasswordHook());
		hooks.put("getUserData", new GetUserDataHook());

		hooks.put("getAccounts", new GetAccountsHook());
		hooks.put("getAccountsAsUser", new GetAccountsAsUserHook());
		hooks.put("getAccountsForPackage", new GetAccountsForPackageHook());
		hooks.put("getAccountsByTypeForPackage", new GetAccountsByTypeForPackageHook());
		hooks.put("hasFeatures", new HasFeaturesHook());
		hooks.put("getAccountsByFeatures", new GetAccountsByFeaturesHook());

		// The plain and AsUser add forms both go to AddAccountLegacyHook, which picks its argument
		// layout from the SDK level, not from the method name.
		hooks.put("addAccount", new AddAccountLegacyHook());
		hooks.put("addAcount", new AddAccountHook());
		hooks.put("addAccountAsUser", new AddAccountLegacyHook());
		hooks.put("addAccountExplicitly", new AddAccountExplicitlyHook());
		hooks.put("removeAccount", new ConfirmCredentialsHook2());
		hooks.put("removeAccountAsUser", new ConfirmCredentialsHook2());
		hooks.put("removeAccountExplicitly", new GetAccountRemovalAllowedHook());
		hooks.put("invalidateAuthToken", new SetAccountStringHook());

		hooks.put("peekAuthToken", new GetAccountUserDataHook());
		hooks.put("setAuthToken", new SetAccountUserDataHook());
		hooks.put("setPassword", new SetPasswordHook());
		hooks.put("clearPassword", new ClearPasswordHook());
		hooks.put("setUserData", new SetUserDataHook());
		hooks.put("getAuthToken", new GetAuthTokenHook());
		hooks.put("getAuthTokenLabel", new GetAuthTokenLabelHook());
		hooks.put("updateCredentials", new UpdateCredentialsHook());
		hooks.put("editProperties", new EditPropertiesHook());

		hooks.put("confirmCredentials", new ConfirmCredentialsHook());
		hooks.put("confirmCredentialsAsUser", new ConfirmCredentialsHook());

		hooks.put("accountAuthenticated", new RemoveAccountHook());

		hooks.put("renameAccount", new GetAuthTokenHook2());
		hooks.put("getPreviousName", new GetPreviousNameHook());
		hooks.put("getAuthenticatorTypes", new GetAuthenticatorTypesHook());

		// Passes this stub rather than the binder itself, so the hook reads the binder field when
		// asBinder is called, not when the hook is built.
		hooks.put("asBinder", new AsBinderHook(this));
	}

	@Override
	protected final boolean isEnabled() {
		return true;
	}

}
