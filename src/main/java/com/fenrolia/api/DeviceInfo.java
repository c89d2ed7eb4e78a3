/*
 * Describes the device in the fetch request: identifiers, country and language settings, network
 * details, build properties and SDK level. Most fields are always written. networkOperator,
 * networkType, advertisingId and extra are written only when non-empty or non-zero.
 * computeSerializedSize adds these fields under the same tests and in the same order, so the
 * length prefix that ApiRequest writes matches the bytes. mergeFrom maps each tag back to its
 * field and skips unknown ones.
 */
package com.fenrolia.api;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceInfo
        extends MessageNano {
    public String deviceId;
    public String simCountry;
    public String language;
    public String networkCountry;
    public String locale;
    public String networkOperator;
    /**
     * Set from TelephonyManager.getNetworkType. A value of 0 is not written.
     */
    public int networkType;
    public String manufacturer;
    public String model;
    public String product;
    public String fingerprint;
    /**
     * Set from Build.VERSION.SDK_INT. It is always written, even when 0.
     */
    public int sdkInt;
    public String advertisingId;
    /**
     * fetchApi sets this to "", so it is normally left off the wire.
     */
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
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        output.writeString(1, this.deviceId);
        output.writeString(2, this.simCountry);
        output.writeString(3, this.language);
        output.writeString(4, this.networkCountry);
        output.writeString(5, this.locale);
        // Optional fields are skipped at their defaults, so a reader sees "" or 0, the same as if
        // they had been sent empty.
        if (!this.networkOperator.equals("")) {
            output.writeString(6, this.networkOperator);
        }
        if (this.networkType != 0) {
            output.writeInt32(7, this.networkType);
        }
        output.writeString(8, this.manufacturer);
        output.writeString(9, this.model);
        output.writeString(10, this.product);
        output.writeString(11, this.fingerprint);
        // sdkInt is written even when 0, unlike networkType.
        output.writeInt32(12, this.sdkInt);
        if (!this.advertisingId.equals("")) {
            output.writeString(13, this.advertisingId);
        }
        if (!this.extra.equals("")) {
            output.writeString(14, this.extra);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // The base size plus fields 1 to 5, which are always written.
        int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.deviceId) + CodedOutputByteBufferNano.computeStringSize(2, this.simCountry) + CodedOutputByteBufferNano.computeStringSize(3, this.language)
                + CodedOutputByteBufferNano.computeStringSize(4, this.networkCountry) + CodedOutputByteBufferNano.computeStringSize(5, this.locale);
        int i = j;
        if (!this.networkOperator.equals("")) {
            i = j + CodedOutputByteBufferNano.computeStringSize(6, this.networkOperator);
        }
        j = i;
        if (this.networkType != 0) {
            j = i + CodedOutputByteBufferNano.computeInt32Size(7, this.networkType);
        }
        // Fields 8 to 12 are always counted, matching writeTo.
        j = j + CodedOutputByteBufferNano.computeStringSize(8, this.manufacturer) + CodedOutputByteBufferNano.computeStringSize(9, this.model) + CodedOutputByteBufferNano.computeStringSize(10, this.product) + CodedOutputByteBufferNano.computeStringSize(11, this.fingerprint) + CodedOutputByteBufferNano.computeInt32Size(12, this.sdkInt);
        i = j;
        if (!this.advertisingId.equals("")) {
            i = j + CodedOutputByteBufferNano.computeStringSize(13, this.advertisingId);
        }
        j = i;
        if (!this.extra.equals("")) {
            j = i + CodedOutputByteBufferNano.computeStringSize(14, this.extra);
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
                case 10:
                    this.deviceId = input.readString();
                    break;
                case 18:
                    this.simCountry = input.readString();
                    break;
                case 26:
                    this.language = input.readString();
                    break;
                case 34:
                    this.networkCountry = input.readString();
                    break;
                case 42:
                    this.locale = input.readString();
                    break;
                case 50:
                    this.networkOperator = input.readString();
                    break;
                // Tag 56 is field 7 as a varint (7 × 8 + 0). Tag 96 is field 12 the same way.
                case 56:
                    this.networkType = input.readInt32();
                    break;
                case 66:
                    this.manufacturer = input.readString();
                    break;
                case 74:
                    this.model = input.readString();
                    break;
                case 82:
                    this.product = input.readString();
                    break;
                case 90:
                    this.fingerprint = input.readString();
                    break;
                case 96:
                    this.sdkInt = input.readInt32();
                    break;
                // Tags 106 and 114 are fields 13 and 14, length-delimited (13 × 8 + 2 and 14 × 8 +
                // 2).
                case 106:
                    this.advertisingId = input.readString();
                    break;
                case 114:
                    this.extra = input.readString();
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
