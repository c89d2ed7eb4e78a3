/*
 * The top-level message of both the stored list and the server payload: a repeated list of
 * ApiGroup under field 1. As in ApiGroup, writeTo and computeSerializedSize skip null elements the
 * same way, so the size matches the bytes written. mergeFrom appends new groups after any existing
 * ones. parseFrom starts from an empty instance, so groups is never null after parsing.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiGroupList
        extends MessageNano {
    /**
     * The shared empty array means an empty list has zero groups rather than null, so findApi's
     * null check does not throw on an empty list.
     */
    public ApiGroup[] groups = ApiGroup.getArray();

    public ApiGroupList() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        ApiGroup group;
        int i;
        if ((this.groups != null) && (this.groups.length > 0)) {
            i = 0;
            for (; i < this.groups.length; ) {
                group = this.groups[i];
                if (group != null) {
                    output.writeMessage(1, group);
                }
                i += 1;
            }
        }
        super.writeTo(output);
    }

    /**
     * Adds the framed size of each non-null group to the base size. Two groups with 10-byte bodies
     * add 12 bytes each (tag, length, body), 24 in all.
     */
    @Override
    protected final int computeSerializedSize() {
        ApiGroup group;
        int j = super.computeSerializedSize();
        int i = j;
        if (this.groups != null) {
            i = j;
            if (this.groups.length > 0) {
                int k = 0;
                for (; ; ) {
                    i = j;
                    if (k >= this.groups.length) {
                        break;
                    }
                    group = this.groups[k];
                    i = j;
                    if (group != null) {
                        i = j + CodedOutputByteBufferNano.computeMessageSize(1, group);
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
                    // Repeated field: append all consecutive groups carrying this tag.
                    int i2 = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i1 = this.groups == null ? 0 : this.groups.length;
                    ApiGroup[] groupArray = new ApiGroup[i1 + i2];
                    if (i1 != 0) {
                        System.arraycopy(this.groups, 0, groupArray, 0, i1);
                    }
                    while (i1 < groupArray.length - 1) {
                        groupArray[i1] = new ApiGroup();
                        input.readMessage(groupArray[i1]);
                        input.readTag();
                        i1 += 1;
                    }
                    groupArray[i1] = new ApiGroup();
                    input.readMessage(groupArray[i1]);
                    this.groups = groupArray;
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

    /**
     * Throws InvalidProtocolBufferNanoException on malformed bytes; getCachedApi deletes the
     * stored file in that case.
     */
    public static ApiGroupList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ApiGroupList(), data);
    }
}
