package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.d;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class ApiEntry
        extends f {
    private static volatile ApiEntry[] cache;
    public String name;
    public String value;

    public static ApiEntry[] getArray() {
        if (cache == null) {
            synchronized (d.a) {
                if (cache == null) {
                    cache = new ApiEntry[0];
                }
            }
        }
        return cache;
    }

    public ApiEntry() {
        this.name = "";
        this.value = "";
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        output.a(1, this.name);
        output.a(2, this.value);
        super.a(output);
    }

    @Override
    protected final int b() {
        return super.b() + b.b(1, this.name) + b.b(2, this.value);
    }

    @Override
    public final f a(a_2 input) {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 10:
                    this.name = input.d();
                    break;
                case 18:
                    this.value = input.d();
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
