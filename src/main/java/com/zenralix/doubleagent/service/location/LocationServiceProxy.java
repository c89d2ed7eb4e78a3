package com.zenralix.doubleagent.service.location;

import android.app.PendingIntent;
import android.location.Geofence;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of LocationService for a binder in another process. Each call writes its arguments
 * in the order LocationServiceStub reads them, under the same codes.
 */
final class LocationServiceProxy implements LocationService {
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.location.IDALocationService";
    private IBinder remote;

    LocationServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(callingPackage);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeUpdates(ILocationListener listener, PendingIntent intent, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(callingPackage);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addGeofence(LocationRequest request, Geofence fence, PendingIntent intent, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
            if (fence != null) { data.writeInt(1); fence.writeToParcel(data, 0); } else { data.writeInt(0); }
            if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(callingPackage);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeGeofence(Geofence fence, PendingIntent intent, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (fence != null) { data.writeInt(1); fence.writeToParcel(data, 0); } else { data.writeInt(0); }
            if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(callingPackage);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public Location getLocation(LocationRequest request, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(callingPackage);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            Location result = reply.readInt() != 0 ? Location.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean sendExtraCommand(String command, String callingPackage, Bundle arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(command);
            data.writeString(callingPackage);
            if (arguments != null) { data.writeInt(1); arguments.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            if (reply.readInt() != 0) { arguments.readFromParcel(reply); }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setListener(ILocationListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void reportLocation(Location location) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (location != null) { data.writeInt(1); location.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isProviderEnabled(String provider) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(provider);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
