package com.fenrolia.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrolia.AppTestBase;
import com.fenrolia.DAApp;
import com.fenrolia.model.RecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstallTest extends AppTestBase {

    @Test
    public void theProviderKeepsOneAdClickRecordPerPackage() {
        InstallRecordStore store = InstallRecordStore.getInstance();
        store.saveRecord("org.example.notes", new RecordInfo.Builder().setAppId("7").buildAdRecord());
        store.saveRecord("org.example.notes", new RecordInfo.Builder().setAppId("8").buildAdRecord());
        assertEquals("8", InstallRecordStore.getRecordInfo("org.example.notes").getAppId());
        store.removeRecord("org.example.notes");
        assertNull(InstallRecordStore.getRecordInfo("org.example.notes"));
    }

    @Test
    public void anAppInstalledOnThePhoneIsClonedByTheInstallService() throws Exception {
        ((DAApp) RuntimeEnvironment.getApplication()).waitUntilReady();
        AppInstallService service = Robolectric.buildService(AppInstallService.class).create().get();
        installOnPhone("notes.apk");
        assertFalse(InstallRecordStore.isInstalledInContainer("org.example.notes"));
        service.callback.onRemoved("org.example.notes");
        for (int i = 0; i < 400 && !InstallRecordStore.isInstalledInContainer("org.example.notes"); i++) {
            Thread.sleep(50);
        }
        assertTrue(InstallRecordStore.isInstalledInContainer("org.example.notes"));
    }
}
