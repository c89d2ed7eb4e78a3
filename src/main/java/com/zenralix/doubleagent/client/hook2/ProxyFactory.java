package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;

/** Makes the handler of a system service proxy from the service's binder. */
interface ProxyFactory {
    BaseServiceProxy create(Context context, IBinder service);
}
