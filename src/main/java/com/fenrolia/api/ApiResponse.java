/*
 * The server reply: an int status as field 1, a payload as field 2 and a signature over that
 * payload as field 3. fetchApi accepts the payload only when the status is 1 and the signature
 * verifies. All three fields are always written, even when empty or zero.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiResponse
        extends MessageNano {
    public int status;
    public byte[] payload;
    public byte[] signature;

    public ApiResponse() {
        this.status = 0;
        // Starts with the library's shared empty byte array, so an absent field reads as zero
        // bytes rather than null.
        this.payload = WireFormatNano.EMPTY_BYTES;
        this.signature = WireFormatNano.EMPTY_BYTES;
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        output.writeInt32(1, this.status);
        output.writeBytes(2, this.payload);
        output.writeBytes(3, this.signature);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.status) + CodedOutputByteBufferNano.computeBytesSize(2, this.payload) + CodedOutputByteBufferNano.computeBytesSize(3, this.signature);
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint. Tags 18 and 26 are fields 2 and 3,
                // length-delimited.
                case 8:
                    this.status = input.readInt32();
                    break;
                case 18:
                    this.payload = input.readBytes();
                    break;
                case 26:
                    this.signature = input.readBytes();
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
