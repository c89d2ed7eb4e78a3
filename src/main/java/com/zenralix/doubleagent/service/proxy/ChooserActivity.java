package com.zenralix.doubleagent.service.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.a.a_2;

/**
 * The host's chooser for a clone's ACTION_CHOOSER start: the clone's chooser intent comes in the
 * container's extra, and the system chooser is shown for its target with its title.
 */
public class ChooserActivity extends Activity {
    public static boolean isChooserIntent(Intent intent) {
        return Intent.ACTION_CHOOSER.equals(intent.getAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent chooser = getIntent().getParcelableExtra(a_2.EXTRA_INTENT);
        Intent target = chooser != null ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        if (target != null) {
            startActivity(Intent.createChooser(target, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        }
        finish();
    }
}
