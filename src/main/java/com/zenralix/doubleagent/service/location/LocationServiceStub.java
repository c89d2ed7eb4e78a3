package com.zenralix.doubleagent.service.location;

import android.app.PendingIntent;
import android.location.Geofence;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationRequest;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Subclasses supply the LocationService methods; this class unmarshals incoming transactions and
 * marshals the replies.
 */
public abstract class LocationServiceStub extends Binder implements LocationService {
    /**
     * enforceInterface checks each call against this token, and INTERFACE_TRANSACTION returns it;
     * asInterface repeats the same literal, so the two must stay equal.
     */
    private static final String descriptor = "com.zenralix.doubleagent.service.location.IDALocationService";

    public LocationServiceStub() {
        // Registers this object under the descriptor, so a same-process queryLocalInterface
        // returns it directly instead of a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns null for a null binder and the local object when it lives in this process. Otherwise
     * it wraps the binder in a LocationServiceProxy.
     */
    public static LocationService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.zenralix.doubleagent.service.location.IDALocationService");
        if (iin != null && iin instanceof LocationService) {
            return (LocationService) iin;
        }
        return new LocationServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // Throws SecurityException if the caller did not write this descriptor first, so
                // the call is rejected before any arguments are read.
                data.enforceInterface(descriptor);
                LocationRequest _arg0;
                // Each nullable parcelable is preceded by an int flag: 0 means null, and any other
                // value means the object follows.
                if ((0 != data.readInt())) {
                    _arg0 = LocationRequest.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                ILocationListener _arg1;
                // A null binder yields a null listener.
                _arg1 = ILocationListener.Stub.asInterface(data.readStrongBinder());
                PendingIntent _arg2;
                if ((0 != data.readInt())) {
                    _arg2 = PendingIntent.CREATOR.createFromParcel(data);
                } else {
                    _arg2 = null;
                }
                String _arg3;
                _arg3 = data.readString();
                requestLocationUpdates(_arg0, _arg1, _arg2, _arg3);
                // Written even for void methods so the caller can read the reply header; an
                // exception from the implementation skips this line.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(descriptor);
                ILocationListener _arg0;
                _arg0 = ILocationListener.Stub.asInterface(data.readStrongBinder());
                PendingIntent _arg1;
                if ((0 != data.readInt())) {
                    _arg1 = PendingIntent.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                String _arg2;
                _arg2 = data.readString();
                removeUpdates(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(descriptor);
                LocationRequest _arg0;
                // Arguments are read in the order request, fence, intent and then the package
                // string; the sender must write them in exactly this order.
                if ((0 != data.readInt())) {
                    _arg0 = LocationRequest.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                Geofence _arg1;
                if ((0 != data.readInt())) {
                    _arg1 = Geofence.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                PendingIntent _arg2;
                if ((0 != data.readInt())) {
                    _arg2 = PendingIntent.CREATOR.createFromParcel(data);
                } else {
                    _arg2 = null;
                }
                String _arg3;
                _arg3 = data.readString();
                addGeofence(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(descriptor);
                Geofence _arg0;
                // Two flagged parcelables come first here, then the package string.
                if ((0 != data.readInt())) {
                    _arg0 = Geofence.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                PendingIntent _arg1;
                if ((0 != data.readInt())) {
                    _arg1 = PendingIntent.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                String _arg2;
                _arg2 = data.readString();
                removeGeofence(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface(descriptor);
                LocationRequest _arg0;
                if ((0 != data.readInt())) {
                    _arg0 = LocationRequest.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                String _arg1;
                _arg1 = data.readString();
                Location _result = getLocation(_arg0, _arg1);
                reply.writeNoException();
                // The result follows the no-exception header and uses the same 1/0 presence flag;
                // for example, a null Location writes only a 0.
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 6: {
                data.enforceInterface(descriptor);
                String _arg0;
                // The command is read before the package name, matching sendExtraCommand's
                // parameter order.
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                Bundle _arg2;
                if ((0 != data.readInt())) {
                    _arg2 = Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg2 = null;
                }
                boolean _result = sendExtraCommand(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                // After the boolean result, the Bundle is written back so the caller sees any
                // changes; a null Bundle becomes a single 0 flag.
                if ((_arg2 != null)) {
                    reply.writeInt(1);
                    _arg2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 7: {
                data.enforceInterface(descriptor);
                ILocationListener _arg0;
                // Carries only a binder, so no presence flag is read.
                _arg0 = ILocationListener.Stub.asInterface(data.readStrongBinder());
                setListener(_arg0);
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface(descriptor);
                Location _arg0;
                // Uses the same 0 or non-zero flag convention; a 0 passes a null Location to
                // reportLocation.
                if ((0 != data.readInt())) {
                    _arg0 = Location.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                reportLocation(_arg0);
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface(descriptor);
                String _arg0;
                _arg0 = data.readString();
                boolean _result = isProviderEnabled(_arg0);
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Answers the descriptor query without enforceInterface, since this transaction
            // carries no interface token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
        }
        // Any other code falls back to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }
}
