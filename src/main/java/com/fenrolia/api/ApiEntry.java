/*
 * Holds one name/value string pair as a protocol buffer nano message, with the name as field 1 and
 * the value as field 2. writeTo and computeSerializedSize must cover exactly the same fields,
 * because an enclosing message writes the computed size as a length prefix before calling writeTo.
 * mergeFrom reads tags until the input ends and skips fields it does not know.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiEntry
        extends MessageNano {
    /**
     * A shared zero-length array, created once under the library's lazy-init lock. The field is
     * volatile so that the double-checked read sees the finished array.
     */
    private static volatile ApiEntry[] cache;
    public String name;
    public String value;

    public static ApiEntry[] getArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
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
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // Both strings are always written, even when empty, so an entry never disappears from the
        // wire.
        output.writeString(1, this.name);
        output.writeString(2, this.value);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.name) + CodedOutputByteBufferNano.computeStringSize(2, this.value);
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2, that is 1 × 8 + 2. Tag 18 is field 2 with
                // the same wire type.
                case 10:
                    this.name = input.readString();
                    break;
                case 18:
                    this.value = input.readString();
                    break;
                default:
                    // A false result from parseUnknownField ends the message.
                    if (!WireFormatNano.parseUnknownField(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
