/*
 * Describes the calling app in the fetch request: package name, app type, version, platform,
 * signature and APK digest. Fields 1 to 4 are always written. Signature and digest are written and
 * sized only when non-empty, so an empty value is absent on the wire and reads back as "". writeTo
 * and computeSerializedSize must keep the same conditions.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class AppInfo
        extends MessageNano {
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
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        output.writeString(1, this.packageName);
        output.writeInt32(2, this.appType);
        output.writeString(3, this.appVersion);
        output.writeString(4, this.platform);
        // Empty values are skipped. buildAppInfo leaves apkDigest empty when the package lookup or
        // hashing fails.
        if (!this.signature.equals("")) {
            output.writeString(5, this.signature);
        }
        if (!this.apkDigest.equals("")) {
            output.writeString(6, this.apkDigest);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // The base size plus the four always-written fields. The optional fields are added below
        // under the same tests as in writeTo.
        int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.packageName) + CodedOutputByteBufferNano.computeInt32Size(2, this.appType) + CodedOutputByteBufferNano.computeStringSize(3, this.appVersion) + CodedOutputByteBufferNano.computeStringSize(4, this.platform);
        int i = j;
        if (!this.signature.equals("")) {
            i = j + CodedOutputByteBufferNano.computeStringSize(5, this.signature);
        }
        j = i;
        if (!this.apkDigest.equals("")) {
            j = i + CodedOutputByteBufferNano.computeStringSize(6, this.apkDigest);
        }
        return j;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int i = input.readTag();
            switch (i) {
                case 0:
                    return this;
                case 10:
                    this.packageName = input.readString();
                    break;
                // Tag 16 is field 2 as a varint. The string fields use tags 10, 26, 34, 42 and 50,
                // that is the field number times 8, plus 2.
                case 16:
                    this.appType = input.readInt32();
                    break;
                case 26:
                    this.appVersion = input.readString();
                    break;
                case 34:
                    this.platform = input.readString();
                    break;
                case 42:
                    this.signature = input.readString();
                    break;
                case 50:
                    this.apkDigest = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
