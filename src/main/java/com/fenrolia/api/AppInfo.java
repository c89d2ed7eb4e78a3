package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class AppInfo
        extends f {
    public String packageName;
    public int appType;
    public String appVersion;
    public String platform;
    public String signature;
    public String apkDigest;

    public AppInfo() {
        this.packageName = "";
        this.appType = 0;
        this.appVersion = "";
        this.platform = "";
        this.signature = "";
        this.apkDigest = "";
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        output.a(1, this.packageName);
        output.a(2, this.appType);
        output.a(3, this.appVersion);
        output.a(4, this.platform);
        if (!this.signature.equals("")) {
            output.a(5, this.signature);
        }
        if (!this.apkDigest.equals("")) {
            output.a(6, this.apkDigest);
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int j = super.b() + b.b(1, this.packageName) + b.b(2, this.appType) + b.b(3, this.appVersion) + b.b(4, this.platform);
        int i = j;
        if (!this.signature.equals("")) {
            i = j + b.b(5, this.signature);
        }
        j = i;
        if (!this.apkDigest.equals("")) {
            j = i + b.b(6, this.apkDigest);
        }
        return j;
    }

    @Override
    public final f a(a_2 input) {
        while (true) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 10:
                    this.packageName = input.d();
                    break;
                case 16:
                    this.appType = input.b();
                    break;
                case 26:
                    this.appVersion = input.d();
                    break;
                case 34:
                    this.platform = input.d();
                    break;
                case 42:
                    this.signature = input.d();
                    break;
                case 50:
                    this.apkDigest = input.d();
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
