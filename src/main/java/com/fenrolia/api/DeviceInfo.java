package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class DeviceInfo
        extends f {
    public String deviceId;
    public String simCountry;
    public String language;
    public String networkCountry;
    public String locale;
    public String networkOperator;
    public int networkType;
    public String manufacturer;
    public String model;
    public String product;
    public String fingerprint;
    public int sdkInt;
    public String advertisingId;
    public String extra;

    public DeviceInfo() {
        this.deviceId = "";
        this.simCountry = "";
        this.language = "";
        this.networkCountry = "";
        this.locale = "";
        this.networkOperator = "";
        this.networkType = 0;
        this.manufacturer = "";
        this.model = "";
        this.product = "";
        this.fingerprint = "";
        this.sdkInt = 0;
        this.advertisingId = "";
        this.extra = "";
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        output.a(1, this.deviceId);
        output.a(2, this.simCountry);
        output.a(3, this.language);
        output.a(4, this.networkCountry);
        output.a(5, this.locale);
        if (!this.networkOperator.equals("")) {
            output.a(6, this.networkOperator);
        }
        if (this.networkType != 0) {
            output.a(7, this.networkType);
        }
        output.a(8, this.manufacturer);
        output.a(9, this.model);
        output.a(10, this.product);
        output.a(11, this.fingerprint);
        output.a(12, this.sdkInt);
        if (!this.advertisingId.equals("")) {
            output.a(13, this.advertisingId);
        }
        if (!this.extra.equals("")) {
            output.a(14, this.extra);
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        int j = super.b() + b.b(1, this.deviceId) + b.b(2, this.simCountry) + b.b(3, this.language)
                + b.b(4, this.networkCountry) + b.b(5, this.locale);
        int i = j;
        if (!this.networkOperator.equals("")) {
            i = j + b.b(6, this.networkOperator);
        }
        j = i;
        if (this.networkType != 0) {
            j = i + b.b(7, this.networkType);
        }
        j = j + b.b(8, this.manufacturer) + b.b(9, this.model) + b.b(10, this.product) + b.b(11, this.fingerprint) + b.b(12, this.sdkInt);
        i = j;
        if (!this.advertisingId.equals("")) {
            i = j + b.b(13, this.advertisingId);
        }
        j = i;
        if (!this.extra.equals("")) {
            j = i + b.b(14, this.extra);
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
                    this.deviceId = input.d();
                    break;
                case 18:
                    this.simCountry = input.d();
                    break;
                case 26:
                    this.language = input.d();
                    break;
                case 34:
                    this.networkCountry = input.d();
                    break;
                case 42:
                    this.locale = input.d();
                    break;
                case 50:
                    this.networkOperator = input.d();
                    break;
                case 56:
                    this.networkType = input.b();
                    break;
                case 66:
                    this.manufacturer = input.d();
                    break;
                case 74:
                    this.model = input.d();
                    break;
                case 82:
                    this.product = input.d();
                    break;
                case 90:
                    this.fingerprint = input.d();
                    break;
                case 96:
                    this.sdkInt = input.b();
                    break;
                case 106:
                    this.advertisingId = input.d();
                    break;
                case 114:
                    this.extra = input.d();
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
