package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account manager of the container. Each user keeps its own accounts, with their passwords,
 * user data and auth tokens, in accounts.ini. The authenticators are the clones' own
 * authenticator services; requests that need one run as AccountSessions. Accounts of the host
 * device are also shown to clones, marked external.
 */
public final class AccountServiceManager extends IDAAccountManagerStub {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final Context context;
    final ProcessManagerService processManager;
    private final PackageService packageService;
    private final SparseArray<List<AccountRecord>> accountsByUser = new SparseArray<>();

    public AccountServiceManager(Context context, ProcessManagerService processManager, PackageService packageService) {
        this.context = context;
        this.processManager = processManager;
        this.packageService = packageService;
    }

    /** One account of a user and what it stores. */
    private static final class AccountRecord {
        Account account;
        String password;
        String previousName;
        final Map<String, String> userData = new HashMap<>();
        final Map<String, String> authTokens = new HashMap<>();
    }

    /** Loads the users' accounts. */
    public void start() {
        File file = DAClientManager.getVirtualFile("accounts.ini");
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            in.close();
            if (read != data.length) {
                return;
            }
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            parcel.readInt();
            synchronized (this.accountsByUser) {
                for (int users = parcel.readInt(); users > 0; users--) {
                    int userId = parcel.readInt();
                    List<AccountRecord> records = new ArrayList<>();
                    for (int count = parcel.readInt(); count > 0; count--) {
                        AccountRecord record = new AccountRecord();
                        record.account = new Account(parcel.readString(), parcel.readString());
                        record.password = parcel.readString();
                        record.previousName = parcel.readString();
                        readMap(parcel, record.userData);
                        readMap(parcel, record.authTokens);
                        records.add(record);
                    }
                    this.accountsByUser.put(userId, records);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private void save() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(1);
            synchronized (this.accountsByUser) {
                parcel.writeInt(this.accountsByUser.size());
                for (int i = 0; i < this.accountsByUser.size(); i++) {
                    parcel.writeInt(this.accountsByUser.keyAt(i));
                    List<AccountRecord> records = this.accountsByUser.valueAt(i);
                    parcel.writeInt(records.size());
                    for (AccountRecord record : records) {
                        parcel.writeString(record.account.name);
                        parcel.writeString(record.account.type);
                        parcel.writeString(record.password);
                        parcel.writeString(record.previousName);
                        writeMap(parcel, record.userData);
                        writeMap(parcel, record.authTokens);
                    }
                }
            }
            FileOutputStream out = new FileOutputStream(DAClientManager.getVirtualFile("accounts.ini"));
            out.write(parcel.marshall());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private static void readMap(Parcel parcel, Map<String, String> map) {
        for (int count = parcel.readInt(); count > 0; count--) {
            map.put(parcel.readString(), parcel.readString());
        }
    }

    private static void writeMap(Parcel parcel, Map<String, String> map) {
        parcel.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    /** After a user's first boot its clones hear that its accounts are there. */
    public void onBootCompleted(int userId) {
        if (getAccounts(userId, null).length > 0) {
            accountsChanged(userId);
        }
    }

    private void accountsChanged(int userId) {
        save();
        this.processManager.sendBroadcastIntent(userId, new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
    }

    private AccountRecord find(int userId, Account account) {
        synchronized (this.accountsByUser) {
            List<AccountRecord> records = this.accountsByUser.get(userId);
            if (records != null && account != null) {
                for (AccountRecord record : records) {
                    if (record.account.equals(account)) {
                        return record;
                    }
                }
            }
            return null;
        }
    }

    /** The user's own accounts of a type (every type for null). */
    private Account[] getAccounts(int userId, String accountType) {
        List<Account> result = new ArrayList<>();
        synchronized (this.accountsByUser) {
            List<AccountRecord> records = this.accountsByUser.get(userId);
            if (records != null) {
                for (AccountRecord record : records) {
                    if (accountType == null || accountType.equals(record.account.type)) {
                        result.add(record.account);
                    }
                }
            }
        }
        return result.toArray(new Account[0]);
    }

    /** The host device's accounts of a type; none when the host does not let the app see them. */
    private Account[] getHostAccounts(String accountType) {
        try {
            AccountManager manager = AccountManager.get(this.context);
            return accountType != null ? manager.getAccountsByType(accountType) : manager.getAccounts();
        } catch (RuntimeException e) {
            return new Account[0];
        }
    }

    @Override
    public Account[] getAccountsByType(int userId, String accountType) {
        List<Account> result = new ArrayList<>();
        for (Account account : getAccounts(userId, accountType)) {
            result.add(account);
        }
        for (Account account : getHostAccounts(accountType)) {
            if (!result.contains(account)) {
                result.add(account);
            }
        }
        return result.toArray(new Account[0]);
    }

    @Override
    public AccountWrapper[] getAccountsWrapped(int userId, String accountType) {
        List<AccountWrapper> result = new ArrayList<>();
        List<Account> own = new ArrayList<>();
        for (Account account : getAccounts(userId, accountType)) {
            own.add(account);
            result.add(new AccountWrapper(account.name, account.type, false));
        }
        for (Account account : getHostAccounts(accountType)) {
            if (!own.contains(account)) {
                result.add(new AccountWrapper(account.name, account.type, true));
            }
        }
        return result.toArray(new AccountWrapper[0]);
    }

    @Override
    public boolean accountExists(int userId, Account account) {
        return find(userId, account) != null;
    }

    @Override
    public boolean accountTypeExists(int userId, String accountType) {
        return getAccounts(userId, accountType).length > 0;
    }

    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) {
        if (account == null || TextUtils.isEmpty(account.name) || TextUtils.isEmpty(account.type) || find(userId, account) != null) {
            return false;
        }
        AccountRecord record = new AccountRecord();
        record.account = account;
        record.password = password;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    record.userData.put(key, value.toString());
                }
            }
        }
        synchronized (this.accountsByUser) {
            List<AccountRecord> records = this.accountsByUser.get(userId);
            if (records == null) {
                records = new ArrayList<>();
                this.accountsByUser.put(userId, records);
            }
            records.add(record);
        }
        accountsChanged(userId);
        return true;
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) {
        AccountRecord record = find(userId, account);
        if (record == null) {
            return false;
        }
        synchronized (this.accountsByUser) {
            this.accountsByUser.get(userId).remove(record);
        }
        accountsChanged(userId);
        return true;
    }

    @Override
    public String getPassword(int userId, Account account) {
        AccountRecord record = find(userId, account);
        return record != null ? record.password : null;
    }

    /** A new password voids the account's auth tokens. */
    @Override
    public void setPassword(int userId, Account account, String password) {
        AccountRecord record = find(userId, account);
        if (record != null) {
            record.password = password;
            record.authTokens.clear();
            accountsChanged(userId);
        }
    }

    @Override
    public void clearPassword(int userId, Account account) {
        setPassword(userId, account, null);
    }

    @Override
    public String getUserData(int userId, Account account, String key) {
        AccountRecord record = find(userId, account);
        return record != null ? record.userData.get(key) : null;
    }

    @Override
    public void setUserData(int userId, Account account, String key, String value) {
        AccountRecord record = find(userId, account);
        if (record != null) {
            if (value == null) {
                record.userData.remove(key);
            } else {
                record.userData.put(key, value);
            }
            save();
        }
    }

    @Override
    public String peekAuthToken(int userId, Account account, String authTokenType) {
        AccountRecord record = find(userId, account);
        return record != null ? record.authTokens.get(authTokenType) : null;
    }

    @Override
    public void setAuthToken(int userId, Account account, String authTokenType, String authToken) {
        AccountRecord record = find(userId, account);
        if (record != null && authTokenType != null) {
            if (authToken == null) {
                record.authTokens.remove(authTokenType);
            } else {
                record.authTokens.put(authTokenType, authToken);
            }
            save();
        }
    }

    @Override
    public void invalidateAuthToken(int userId, String accountType, String authToken) {
        synchronized (this.accountsByUser) {
            List<AccountRecord> records = this.accountsByUser.get(userId);
            if (records != null) {
                for (AccountRecord record : records) {
                    if (record.account.type.equals(accountType)) {
                        record.authTokens.values().remove(authToken);
                    }
                }
            }
        }
        save();
    }

    @Override
    public String getPreviousName(int userId, Account account) {
        AccountRecord record = find(userId, account);
        return record != null ? record.previousName : null;
    }

    /** The authenticators that the user's clones declare. */
    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        List<AuthenticatorDescription> result = new ArrayList<>();
        for (AuthenticatorInfo info : getAuthenticators(userId)) {
            result.add(info.desc);
        }
        return result.toArray(new AuthenticatorDescription[0]);
    }

    private List<AuthenticatorInfo> getAuthenticators(int userId) {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        List<ResolveInfo> services = new ArrayList<>(this.packageService.queryIntentServices(userId, null, intent, null, PackageManager.GET_META_DATA));
        services.addAll(this.context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA));
        List<AuthenticatorInfo> result = new ArrayList<>();
        for (ResolveInfo resolveInfo : services) {
            ServiceInfo service = resolveInfo.serviceInfo;
            if (!this.packageService.isInstalled(userId, service.packageName)) {
                continue;
            }
            try {
                XmlResourceParser parser = new ResourceMetaReader().getServiceXml(this.context, service, AccountManager.AUTHENTICATOR_META_DATA_NAME);
                if (parser == null) {
                    continue;
                }
                while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlResourceParser.START_TAG && "account-authenticator".equals(parser.getName())) {
                        String type = parser.getAttributeValue(ANDROID_NS, "accountType");
                        if (!TextUtils.isEmpty(type)) {
                            result.add(new AuthenticatorInfo(new AuthenticatorDescription(type, service.packageName,
                                    parser.getAttributeResourceValue(ANDROID_NS, "label", 0),
                                    parser.getAttributeResourceValue(ANDROID_NS, "icon", 0),
                                    parser.getAttributeResourceValue(ANDROID_NS, "smallIcon", 0),
                                    parser.getAttributeResourceValue(ANDROID_NS, "accountPreferences", 0),
                                    parser.getAttributeBooleanValue(ANDROID_NS, "customTokens", false)), service));
                        }
                        break;
                    }
                }
                parser.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private AuthenticatorInfo getAuthenticator(int userId, String accountType) {
        for (AuthenticatorInfo info : getAuthenticators(userId)) {
            if (info.desc.type.equals(accountType)) {
                return info;
            }
        }
        return null;
    }

    private static void respond(IAccountManagerResponse response, Bundle result) {
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static Bundle tokenResult(Account account, String authToken) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public void addAccount(int userId, IAccountManagerResponse response, final String accountType, final String authTokenType,
                           final String[] requiredFeatures, boolean expectActivityLaunch, final Bundle options) {
        new AccountSession(this, response, userId, getAuthenticator(userId, accountType), expectActivityLaunch, true, null) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.addAccount(this, accountType, authTokenType, requiredFeatures, options != null ? options : new Bundle());
            }
        }.bind();
    }

    /** Removes the account when its authenticator allows it. */
    @Override
    public void removeAccount(final int userId, IAccountManagerResponse response, final Account account, boolean expectActivityLaunch) {
        new AccountSession(this, response, userId, getAuthenticator(userId, account.type), expectActivityLaunch, true, account.name) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.getAccountRemovalAllowed(this, account);
            }

            @Override
            public void onResult(Bundle result) {
                if (result != null && result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                    removeAccountExplicitly(userId, account);
                }
                super.onResult(result);
            }
        }.bind();
    }

    @Override
    public void removeAccountsByType(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        for (Account account : getAccounts(userId, accountType)) {
            removeAccountExplicitly(userId, account);
        }
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        respond(response, result);
    }

    @Override
    public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType) {
        getAuthTokenWithOptions(userId, response, account, authTokenType, false, false, new Bundle());
    }

    /** A stored token answers at once; otherwise the authenticator is asked and its token kept. */
    @Override
    public void getAuthTokenWithOptions(final int userId, IAccountManagerResponse response, final Account account, final String authTokenType,
                                        boolean notifyOnAuthFailure, boolean expectActivityLaunch, final Bundle options) {
        String stored = peekAuthToken(userId, account, authTokenType);
        if (stored != null) {
            respond(response, tokenResult(account, stored));
            return;
        }
        new AccountSession(this, response, userId, getAuthenticator(userId, account.type), expectActivityLaunch, false, account.name) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.getAuthToken(this, account, authTokenType, options != null ? options : new Bundle());
            }

            @Override
            public void onResult(Bundle result) {
                if (result != null && result.getString(AccountManager.KEY_AUTHTOKEN) != null) {
                    setAuthToken(userId, account, authTokenType, result.getString(AccountManager.KEY_AUTHTOKEN));
                }
                super.onResult(result);
            }
        }.bind();
    }

    @Override
    public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, final String authTokenType) {
        new AccountSession(this, response, userId, getAuthenticator(userId, accountType), false, false, null) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.getAuthTokenLabel(this, authTokenType);
            }
        }.bind();
    }

    @Override
    public void updateCredentials(int userId, IAccountManagerResponse response, final Account account, final String authTokenType,
                                  boolean expectActivityLaunch, final Bundle options) {
        new AccountSession(this, response, userId, getAuthenticator(userId, account.type), expectActivityLaunch, true, account.name) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.updateCredentials(this, account, authTokenType, options);
            }
        }.bind();
    }

    @Override
    public void confirmCredentials(int userId, IAccountManagerResponse response, final Account account, final Bundle options, boolean expectActivityLaunch) {
        new AccountSession(this, response, userId, getAuthenticator(userId, account.type), expectActivityLaunch, true, account.name) {
            @Override
            public void run() throws RemoteException {
                this.accountManager.confirmCredentials(this, account, options);
            }
        }.bind();
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) {
        new HasFeaturesSession(this, response, userId, account, getAuthenticator(userId, account.type), features).bind();
    }

    /** The user's accounts of a type that have every feature, asked of the authenticator in turn. */
    @Override
    public void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, final String[] features) {
        final Account[] accounts = getAccounts(userId, accountType);
        if (features == null || features.length == 0 || accounts.length == 0) {
            Bundle result = new Bundle();
            result.putParcelableArray(AccountManager.KEY_ACCOUNTS, accounts);
            respond(response, result);
            return;
        }
        new AccountSession(this, response, userId, getAuthenticator(userId, accountType), false, true, null) {
            private final List<Account> matches = new ArrayList<>();
            private int next;

            @Override
            public void run() throws RemoteException {
                this.accountManager.hasFeatures(this, accounts[this.next], features);
            }

            @Override
            public void onResult(Bundle result) {
                if (result != null && result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                    this.matches.add(accounts[this.next]);
                }
                if (++this.next < accounts.length) {
                    try {
                        run();
                        return;
                    } catch (RemoteException e) {
                        onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
                        return;
                    }
                }
                Bundle found = new Bundle();
                found.putParcelableArray(AccountManager.KEY_ACCOUNTS, this.matches.toArray(new Account[0]));
                super.onResult(found);
            }
        }.bind();
    }
}
