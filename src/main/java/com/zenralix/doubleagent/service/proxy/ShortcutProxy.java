package com.zenralix.doubleagent.service.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.service.ProcessManagerService;

/**
 * Target of the launcher shortcuts that clones create: starts the shortcut's activity for the
 * clone's user and closes.
 */
public class ShortcutProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Intent intent = getIntent().getParcelableExtra(a_2.EXTRA_INTENT);
        if (intent != null) {
            ProcessManagerService.getInstance(this).startActivityForUser(getIntent().getIntExtra(a_2.EXTRA_USER, -1), intent);
        }
    }
}
