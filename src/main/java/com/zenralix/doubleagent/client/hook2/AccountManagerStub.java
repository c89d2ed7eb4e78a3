package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Maps account-manager method names to hooks; registerMethods only fills methodHooks.
 */
public final class AccountManagerStub extends BaseServiceProxy
{

	// used by AsBinderHook
	IBinder binder;

	/**
	 * The binder is captured once here, so asBinder keeps returning the wrapped service's binder.
	 * The service must be non-null.
	 */
	protected AccountManagerStub(Context context, IInterface service) {
		super(context, service);
		binder = service.asBinder();
	}

	@Override
	protected final void registerMethods() {

		// getXXX methods

		methodHooks.put("getPassword", new GetPasswordHook());
		methodHooks.put("getUserData", new GetUserDataHook());

		methodHooks.put("getAccounts", new GetAccountsHook());
		methodHooks.put("getAccountsAsUser", new GetAccountsAsUserHook());
		methodHooks.put("getAccountsForPackage", new GetAccountsForPackageHook());
		methodHooks.put("getAccountsByTypeForPackage", new GetAccountsByTypeForPackageHook());
		methodHooks.put("hasFeatures", new HasFeaturesHook());
		methodHooks.put("getAccountsByFeatures", new GetAccountsByFeaturesHook());

		// addAccount and addAccountAsUser share the legacy hook, which picks its argument layout
		// by SDK level.
		methodHooks.put("addAccount", new AddAccountLegacyHook());
		methodHooks.put("addAcount", new AddAccountHook());
		methodHooks.put("addAccountAsUser", new AddAccountLegacyHook());
		methodHooks.put("addAccountExplicitly", new AddAccountExplicitlyHook());
		methodHooks.put("removeAccount", new ConfirmCredentialsHook2());
		methodHooks.put("removeAccountAsUser", new ConfirmCredentialsHook2());
		methodHooks.put("removeAccountExplicitly", new GetAccountRemovalAllowedHook());
		methodHooks.put("invalidateAuthToken", new SetAccountStringHook());

		methodHooks.put("peekAuthToken", new GetAccountUserDataHook());
		methodHooks.put("setAuthToken", new SetAccountUserDataHook());
		methodHooks.put("setPassword", new SetPasswordHook());
		methodHooks.put("clearPassword", new ClearPasswordHook());
		methodHooks.put("setUserData", new SetUserDataHook());
		methodHooks.put("getAuthToken", new GetAuthTokenHook());
		methodHooks.put("getAuthTokenLabel", new GetAuthTokenLabelHook());
		methodHooks.put("updateCredentials", new UpdateCredentialsHook());
		methodHooks.put("editProperties", new EditPropertiesHook());

		methodHooks.put("confirmCredentials", new ConfirmCredentialsHook());
		methodHooks.put("confirmCredentialsAsUser", new ConfirmCredentialsHook());

		methodHooks.put("accountAuthenticated", new RemoveAccountHook());

		methodHooks.put("renameAccount", new GetAuthTokenHook2());
		methodHooks.put("getPreviousName", new GetPreviousNameHook());
		methodHooks.put("getAuthenticatorTypes", new GetAuthenticatorTypesHook());

		// asBinder is answered from the binder field set in the constructor.
		methodHooks.put("asBinder", new AsBinderHook(this));
	}

	@Override
	protected final boolean isEnabled() {
		return true;
	}

}
