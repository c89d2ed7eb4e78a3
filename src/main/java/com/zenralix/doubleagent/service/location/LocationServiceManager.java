package com.zenralix.doubleagent.service.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Geofence;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The location service of the container: a location reported to it (reportLocation) becomes the
 * clones' current location. It goes to every listener and PendingIntent that asked for updates,
 * and fires the geofences it enters or leaves.
 */
public final class LocationServiceManager extends LocationServiceStub {
    private final Context context;
    private final RemoteCallbackList<ILocationListener> listeners = new RemoteCallbackList<>();
    private final List<PendingIntent> pendingIntents = new ArrayList<>();
    private final Map<Geofence, PendingIntent> geofences = new HashMap<>();
    private final Map<Geofence, Boolean> insideGeofence = new HashMap<>();
    private Location lastLocation;

    public LocationServiceManager(Context context) {
        this.context = context;
    }

    @Override
    public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String callingPackage) {
        if (listener != null) {
            this.listeners.register(listener);
        }
        if (intent != null) {
            synchronized (this.pendingIntents) {
                if (!this.pendingIntents.contains(intent)) {
                    this.pendingIntents.add(intent);
                }
            }
        }
        Location location = this.lastLocation;
        if (location != null) {
            deliver(location, listener, intent);
        }
    }

    @Override
    public void removeUpdates(ILocationListener listener, PendingIntent intent, String callingPackage) {
        if (listener != null) {
            this.listeners.unregister(listener);
        }
        if (intent != null) {
            synchronized (this.pendingIntents) {
                this.pendingIntents.remove(intent);
            }
        }
    }

    @Override
    public void addGeofence(LocationRequest request, Geofence fence, PendingIntent intent, String callingPackage) {
        synchronized (this.geofences) {
            this.geofences.put(fence, intent);
        }
    }

    @Override
    public void removeGeofence(Geofence fence, PendingIntent intent, String callingPackage) {
        synchronized (this.geofences) {
            this.geofences.remove(fence);
            this.insideGeofence.remove(fence);
        }
    }

    @Override
    public Location getLocation(LocationRequest request, String callingPackage) {
        return this.lastLocation;
    }

    @Override
    public boolean sendExtraCommand(String command, String callingPackage, Bundle arguments) {
        return false;
    }

    @Override
    public void setListener(ILocationListener listener) {
        requestLocationUpdates(null, listener, null, null);
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        return ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(provider);
    }

    @Override
    public void reportLocation(Location location) {
        if (location == null) {
            return;
        }
        this.lastLocation = location;
        int count = this.listeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            deliver(location, this.listeners.getBroadcastItem(i), null);
        }
        this.listeners.finishBroadcast();
        List<PendingIntent> intents;
        synchronized (this.pendingIntents) {
            intents = new ArrayList<>(this.pendingIntents);
        }
        for (PendingIntent intent : intents) {
            deliver(location, null, intent);
        }
        synchronized (this.geofences) {
            for (Map.Entry<Geofence, PendingIntent> entry : this.geofences.entrySet()) {
                Geofence fence = entry.getKey();
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.getLatitude(), fence.getLongitude(), distance);
                boolean inside = distance[0] <= fence.getRadius();
                Boolean previous = this.insideGeofence.put(fence, inside);
                if (inside != (previous != null && previous)) {
                    send(entry.getValue(), new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, inside));
                }
            }
        }
    }

    private void deliver(Location location, ILocationListener listener, PendingIntent intent) {
        if (listener != null) {
            try {
                listener.onLocationChanged(Collections.singletonList(location), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (intent != null) {
            send(intent, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, location));
        }
    }

    private void send(PendingIntent intent, Intent fillIn) {
        try {
            intent.send(this.context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
