/*
 * An activity that finishes itself straight away and forwards a launch described by a
 * ComponentRecord read from its own intent. It first empties any saved instance state. If a record
 * is found, it asks ClientProcess to set up the record's package and process for the record's
 * user. What happens next depends on that result and on whether the current process name and user
 * id match the record. In one case it calls ClientProxy.prepareLaunch and starts the record's own
 * intent; otherwise it starts whatever intent ClientProcess.startActivity returns, and skips the
 * launch when that intent is null.
 */
package com.zenralix.doubleagent.client.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.config.ComponentRecord;

public class ActivityProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null is passed so the superclass restores none of the saved state.
        super.onCreate(null);
        if (savedInstanceState != null) {
            // Swap the saved state's parcelled data for an empty parcel
            Parcel parcel = Parcel.obtain();
            // The replacement parcel holds one zero int and is rewound so that reading starts at
            // its beginning.
            parcel.writeInt(0);
            parcel.setDataPosition(0);
            // The Bundle mirror is checked first, with BaseBundle as the fallback, and the parcel
            // goes into whichever one resolved; if neither resolved, the bundle is left as it is.
            if (mirror.android.os.Bundle.Class != null) {
                Parcel lastParcel = mirror.android.os.Bundle.mParcelledData.get(savedInstanceState);
                if (lastParcel != null) {
                    // The displaced parcel is recycled before the replacement is stored in its
                    // place.
                    lastParcel.recycle();
                }
                mirror.android.os.Bundle.mParcelledData.set(savedInstanceState, parcel);
            } else if (mirror.android.os.BaseBundle.Class != null) {
                Parcel lastParcel = mirror.android.os.BaseBundle.mParcelledData.get(savedInstanceState);
                if (lastParcel != null) {
                    lastParcel.recycle();
                }
                mirror.android.os.BaseBundle.mParcelledData.set(savedInstanceState, parcel);
            }
        }
        // finish runs before any forwarding, so this activity closes whichever branch follows,
        // including when the record is null.
        finish();
        ComponentRecord record = android.support.v4.b.a.a_2.d(getIntent());
        Intent intent;
        if (record != null) {
            if (!ClientProcess.getInstance().initProcess(this, record.userId, record.componentInfo.packageName, record.componentInfo.processName)) {
                if ((intent = ClientProcess.startActivity(this, record.userId, record.intent)) != null) {
                    startActivity(intent);
                }
            } else if (TextUtils.equals(record.componentInfo.processName, ClientProcess.getProcessName()) &&
                    record.userId == ClientProcess.getUserId()) {
                ClientProxy.getInstance().prepareLaunch();
                startActivity(record.intent);
            } else if ((intent = ClientProcess.startActivity(this, record.userId, record.intent)) != null) {
                startActivity(intent);
            }
        }
    }
}
