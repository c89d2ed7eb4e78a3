package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class ApiResponse
        extends f {
    public int status;
    public byte[] payload;
    public byte[] signature;

    public ApiResponse() {
        this.status = 0;
        this.payload = g.b;
        this.signature = g.b;
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        output.a(1, this.status);
        output.a(2, this.payload);
        output.a(3, this.signature);
        super.a(output);
    }

    @Override
    protected final int b() {
        return super.b() + b.b(1, this.status) + b.b(2, this.payload) + b.b(3, this.signature);
    }

    @Override
    public final f a(a_2 input) {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 8:
                    this.status = input.b();
                    break;
                case 18:
                    this.payload = input.e();
                    break;
                case 26:
                    this.signature = input.e();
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
