package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.service.ProcessManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's account chooser for a clone's start of the system one: the accounts of the clone's
 * user (the container's user extra, 0 when absent) of the types the clone allows are offered, and
 * the one picked goes back to the clone as the system chooser answers.
 */
public class ChooseTypeAndAccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent().getParcelableExtra(a_2.EXTRA_INTENT);
        String[] types = request != null ? request.getStringArrayExtra("allowableAccountTypes") : null;
        final List<Account> accounts = new ArrayList<>();
        AccountServiceManager service = ProcessManagerService.getInstance(this).getAccountService();
        for (String type : types != null ? types : new String[] {null}) {
            for (Account account : service.getAccountsByType(getIntent().getIntExtra(a_2.EXTRA_USER, 0), type)) {
                accounts.add(account);
            }
        }
        if (accounts.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).name;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Account account = accounts.get(which);
                setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
                finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }).show();
    }
}
