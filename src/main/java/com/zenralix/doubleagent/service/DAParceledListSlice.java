package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of parcelables (packages, tasks, processes, sessions) across the binder. Each
 * element is written with its class name, so one slice may hold any parcelable type.
 */
public class DAParceledListSlice<T> implements Parcelable {
    private List<T> list;

    public DAParceledListSlice(List<T> list) {
        this.list = list;
    }

    public final List<T> getList() {
        return this.list;
    }

    public final void setList(List<T> list) {
        this.list = list;
    }

    public final void readFromParcel(Parcel in) {
        this.list = in.readArrayList(DAParceledListSlice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.list);
    }

    public static final Creator<DAParceledListSlice> CREATOR = new Creator<DAParceledListSlice>() {
        @Override
        public DAParceledListSlice createFromParcel(Parcel in) {
            DAParceledListSlice slice = new DAParceledListSlice(null);
            slice.readFromParcel(in);
            return slice;
        }

        @Override
        public DAParceledListSlice[] newArray(int size) {
            return new DAParceledListSlice[size];
        }
    };
}
