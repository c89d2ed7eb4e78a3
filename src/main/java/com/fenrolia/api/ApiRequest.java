/*
 * The request body for the host-list fetch, carrying AppInfo as field 1 and DeviceInfo as field 2.
 * Each sub-message is written and sized only when it is non-null, and writeTo and
 * computeSerializedSize must test the same conditions so the size matches the output.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiRequest
        extends MessageNano {
    public AppInfo app;
    public DeviceInfo device;

    public ApiRequest() {
        this.app = null;
        this.device = null;
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (this.app != null) {
            output.writeMessage(1, this.app);
        }
        if (this.device != null) {
            output.writeMessage(2, this.device);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int j = super.computeSerializedSize();
        int i = j;
        // A null sub-message adds nothing to the size, matching writeTo, which skips it.
        if (this.app != null) {
            i = j + CodedOutputByteBufferNano.computeMessageSize(1, this.app);
        }
        j = i;
        if (this.device != null) {
            j = i + CodedOutputByteBufferNano.computeMessageSize(2, this.device);
        }
        return j;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited. A repeated occurrence merges into the
                // existing AppInfo instead of replacing it; tag 18 does the same for DeviceInfo.
                case 10:
                    if (this.app == null) {
                        this.app = new AppInfo();
                    }
                    input.readMessage(this.app);
                    break;
                case 18:
                    if (this.device == null) {
                        this.device = new DeviceInfo();
                    }
                    input.readMessage(this.device);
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
