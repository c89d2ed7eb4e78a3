package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class ApiRequest
        extends f {
    public AppInfo app;
    public DeviceInfo device;

    public ApiRequest() {
        this.app = null;
        this.device = null;
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        if (this.app != null) {
            output.a(1, this.app);
        }
        if (this.device != null) {
            output.a(2, this.device);
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int j = super.b();
        int i = j;
        if (this.app != null) {
            i = j + b.b(1, this.app);
        }
        j = i;
        if (this.device != null) {
            j = i + b.b(2, this.device);
        }
        return j;
    }

    @Override
    public final f a(a_2 input) {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 10:
                    if (this.app == null) {
                        this.app = new AppInfo();
                    }
                    input.a(this.app);
                    break;
                case 18:
                    if (this.device == null) {
                        this.device = new DeviceInfo();
                    }
                    input.a(this.device);
                    break;
                default:
                    if (!g.a(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
