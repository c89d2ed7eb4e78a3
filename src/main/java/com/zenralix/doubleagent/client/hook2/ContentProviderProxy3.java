package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/** A provider wrapped under the name it was asked by, with the default provider hooks. */
public final class ContentProviderProxy3 extends BaseProviderProxy {
    final String name;

    public ContentProviderProxy3(Context context, IInterface service, String name) {
        super(context, service);
        this.name = name;
    }
}
