/*
 * Holds a repeated list of ApiEntry messages under field 1. A new group starts with the shared
 * empty ApiEntry array. writeTo and computeSerializedSize both skip null elements, so the size
 * always equals the bytes written. mergeFrom appends to the existing entries rather than replacing
 * them, so merging twice keeps the earlier entries.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiGroup
        extends MessageNano {
    private static volatile ApiGroup[] cache;
    /**
     * Starts as the shared empty array, so a fresh group has zero entries rather than null.
     */
    public ApiEntry[] apis = ApiEntry.getArray();

    public static ApiGroup[] getArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new ApiGroup[0];
                }
            }
        }
        return cache;
    }

    public ApiGroup() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        ApiEntry entry;
        int i;
        if ((this.apis != null) && (this.apis.length > 0)) {
            i = 0;
            for (; i < this.apis.length; ) {
                entry = this.apis[i];
                if (entry != null) {
                    output.writeMessage(1, entry);
                }
                i += 1;
            }
        }
        super.writeTo(output);
    }

    /**
     * Adds the framed size of each non-null entry to the base size. For an entry whose body is 5
     * bytes, computeMessageSize adds 1 tag byte, 1 length byte and the 5 body bytes, giving 7.
     * Null elements add nothing, which matches writeTo.
     */
    @Override
    protected final int computeSerializedSize() {
        ApiEntry entry;
        int j = super.computeSerializedSize();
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
                        i = j + CodedOutputByteBufferNano.computeMessageSize(1, entry);
                    }
                    k += 1;
                    j = i;
                }
            }
        }
        return i;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        for (; ; ) {
            int i = input.readTag();
            switch (i) {
                case 0:
                    return this;
                case 10: {
                    // Repeated field: append all consecutive entries carrying this tag.
                    int i2 = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // Counts the consecutive tag-10 fields, starting with the one just read, so
                    // the array can be grown once.
                    int i1 = this.apis == null ? 0 : this.apis.length;
                    ApiEntry[] entries = new ApiEntry[i1 + i2];
                    if (i1 != 0) {
                        System.arraycopy(this.apis, 0, entries, 0, i1);
                    }
                    // Every element except the last is followed by readTag, which consumes the
                    // next tag-10. The last element is read without it, so the outer loop's
                    // readTag sees the following field. Example: with 2 existing entries and 3 new
                    // tags the array has 5 slots; slots 2 and 3 are filled in this loop and slot 4
                    // by the final read.
                    while (i1 < entries.length - 1) {
                        entries[i1] = new ApiEntry();
                        input.readMessage(entries[i1]);
                        input.readTag();
                        i1 += 1;
                    }
                    entries[i1] = new ApiEntry();
                    input.readMessage(entries[i1]);
                    this.apis = entries;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
