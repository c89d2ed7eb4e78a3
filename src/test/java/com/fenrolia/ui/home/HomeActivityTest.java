package com.fenrolia.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenrolia.AppTestBase;
import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.ui.AppNotFoundActivity;
import com.fenrolia.ui.MiddlewareActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void accountButtonsOpenTheTargetOrItsCloneOrSayItIsMissing() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        View main = home.findViewById(R.id.account_main);
        View second = home.findViewById(R.id.account_second);
        main.performClick();
        assertEquals(AppNotFoundActivity.class.getName(), started().getComponent().getClassName());

        installOnPhone("target.apk");
        main.performClick();
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());

        ((DAApp) RuntimeEnvironment.getApplication()).waitUntilReady();
        InstallRecordStore.syncInstalledApps("com.tencent.mm");
        second.performClick();
        Intent launch = started();
        assertEquals(MiddlewareActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.tencent.mm", launch.getStringExtra("com.zenralix.parallel.ui.MiddlewareActivity.package"));
        start(MiddlewareActivity.class, launch);
        idle(61);
        Dialog anr = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) anr.findViewById(android.R.id.message)).getText().toString().contains("not responding"));
    }

    @Test
    public void searchBoxSearchesTheWebFromTheKeyboardAndItsButton() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        HomeActivity home = start(HomeActivity.class, null);
        EditText box = home.findViewById(R.id.home_search_input);
        // Focus, as Home opens or on a tap, only clears the hint: no other screen opens.
        box.requestFocusFromTouch();
        assertEquals("", box.getHint().toString());
        assertNull(started());
        box.setText("chat");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://search.example/?s=app&q=chat", started().getDataString());
        box.setText("mail");
        home.findViewById(R.id.home_search_button).performClick();
        assertEquals("http://search.example/?s=app&q=mail", started().getDataString());
    }

    @Test
    public void aNewHomeResumesItsAdRefreshAfterTheOldHomeCloses() {
        ConfigPreferences.getInstance().putBoolean2("has_open_application", true);
        ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        old.pause().stop().destroy();
        home.pause().resume();
        assertFalse(home.get().isFinishing());
    }
}
