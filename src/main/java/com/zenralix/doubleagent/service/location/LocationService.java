/*
 * Binder interface for a location service. Apps can request or remove updates and geofences, ask
 * for a location, send extra commands and check whether a provider is enabled. setListener
 * registers a listener, and reportLocation pushes a location into the service. Every method can
 * throw RemoteException because calls may cross processes.
 */
package com.zenralix.doubleagent.service.location;

import android.app.PendingIntent;
import android.location.Geofence;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface LocationService extends IInterface {
    void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String callingPackage) throws RemoteException;

    void removeUpdates(ILocationListener listener, PendingIntent intent, String callingPackage) throws RemoteException;

    void addGeofence(LocationRequest request, Geofence fence, PendingIntent intent, String callingPackage) throws RemoteException;

    void removeGeofence(Geofence fence, PendingIntent intent, String callingPackage) throws RemoteException;

    Location getLocation(LocationRequest request, String callingPackage) throws RemoteException;

    /**
     * The stub writes arguments back to the caller after the call, so changes the implementation
     * makes to the Bundle reach the caller.
     */
    boolean sendExtraCommand(String command, String callingPackage, Bundle arguments) throws RemoteException;

    void setListener(ILocationListener listener) throws RemoteException;

    boolean isProviderEnabled(String provider) throws RemoteException;

    void reportLocation(Location location) throws RemoteException;
}
