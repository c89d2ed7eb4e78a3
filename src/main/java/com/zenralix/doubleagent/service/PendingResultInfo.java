package com.zenralix.doubleagent.service;

import android.content.BroadcastReceiver;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import mirror.android.content.PendingResultMirror;

/**
 * A broadcast's PendingResult carried to the clone process that runs the receiver and back. The
 * token names the broadcast on both sides: it is the result's own token, or a new one when the
 * result has none. In the process that made it, toPendingResult hands back the original result
 * once; anywhere else it builds an equal result from the copied fields.
 */
public final class PendingResultInfo implements Parcelable {
    private static final Map<IBinder, BroadcastReceiver.PendingResult> results = new HashMap<>();

    public IBinder token;
    private int resultCode;
    private String resultData;
    private Bundle resultExtras;
    private int type;
    private boolean ordered;
    private boolean sticky;
    private int sendingUser;
    private int flags;

    public PendingResultInfo(BroadcastReceiver.PendingResult result) {
        IBinder resultToken = PendingResultMirror.mToken.get(result);
        this.token = resultToken != null ? resultToken : new Binder();
        this.resultCode = result.getResultCode();
        this.resultData = result.getResultData();
        this.resultExtras = result.getResultExtras(false);
        this.type = PendingResultMirror.mType.get(result);
        this.ordered = PendingResultMirror.mOrderedHint.get(result);
        this.sticky = PendingResultMirror.mInitialStickyHint.get(result);
        this.sendingUser = PendingResultMirror.mSendingUser.get(result);
        this.flags = PendingResultMirror.mFlags.get(result);
        synchronized (results) {
            results.put(this.token, result);
        }
    }

    private PendingResultInfo(Parcel in) {
        this.token = in.readStrongBinder();
        this.resultCode = in.readInt();
        this.resultData = in.readString();
        this.resultExtras = in.readBundle(PendingResultInfo.class.getClassLoader());
        this.type = in.readInt();
        this.ordered = in.readInt() != 0;
        this.sticky = in.readInt() != 0;
        this.sendingUser = in.readInt();
        this.flags = in.readInt();
    }

    public final BroadcastReceiver.PendingResult toPendingResult() {
        BroadcastReceiver.PendingResult result;
        synchronized (results) {
            result = results.remove(this.token);
        }
        return result != null ? result : PendingResultMirror.ctor.newInstance(this.resultCode, this.resultData,
                this.resultExtras, this.type, this.ordered, this.sticky, this.token, this.sendingUser, this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(this.token);
        dest.writeInt(this.resultCode);
        dest.writeString(this.resultData);
        dest.writeBundle(this.resultExtras);
        dest.writeInt(this.type);
        dest.writeInt(this.ordered ? 1 : 0);
        dest.writeInt(this.sticky ? 1 : 0);
        dest.writeInt(this.sendingUser);
        dest.writeInt(this.flags);
    }

    public static final Creator<PendingResultInfo> CREATOR = new Creator<PendingResultInfo>() {
        @Override
        public PendingResultInfo createFromParcel(Parcel in) {
            return new PendingResultInfo(in);
        }

        @Override
        public PendingResultInfo[] newArray(int size) {
            return new PendingResultInfo[size];
        }
    };
}
