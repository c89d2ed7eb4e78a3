package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class ApiGroup
        extends f {
    private static volatile ApiGroup[] cache;
    public ApiEntry[] apis = ApiEntry.getArray();

    public static ApiGroup[] getArray() {
        if (cache == null) {
            synchronized (d.a) {
                if (cache == null) {
                    cache = new ApiGroup[0];
                }
            }
        }
        return cache;
    }

    public ApiGroup() {
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        ApiEntry entry;
        int i;
        if ((this.apis != null) && (this.apis.length > 0)) {
            i = 0;
            for (; i < this.apis.length; ) {
                entry = this.apis[i];
                if (entry != null) {
                    output.a(1, entry);
                }
                i += 1;
            }
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        ApiEntry entry;
        int j = super.b();
        int i = j;
        if (this.apis != null) {
            i = j;
            if (this.apis.length > 0) {
                int k = 0;
                for (; ; ) {
                    i = j;
                    if (k >= this.apis.length) {
                        break;
                    }
                    entry = this.apis[k];
                    i = j;
                    if (entry != null) {
                        i = j + b.b(1, entry);
                    }
                    k += 1;
                    j = i;
                }
            }
        }
        return i;
    }

    @Override
    public final f a(a_2 input) {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 10: {
                    // Repeated field: append all consecutive entries carrying this tag.
                    int i2 = g.b(input, 10);
                    int i1 = this.apis == null ? 0 : this.apis.length;
                    ApiEntry[] entries = new ApiEntry[i1 + i2];
                    if (i1 != 0) {
                        System.arraycopy(this.apis, 0, entries, 0, i1);
                    }
                    while (i1 < entries.length - 1) {
                        entries[i1] = new ApiEntry();
                        input.a(entries[i1]);
                        input.a();
                        i1 += 1;
                    }
                    entries[i1] = new ApiEntry();
                    input.a(entries[i1]);
                    this.apis = entries;
                    break;
                }
                default:
                    if (!g.a(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
