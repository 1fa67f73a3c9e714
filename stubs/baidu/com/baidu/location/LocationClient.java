// Stand-in for Baidu's location client (com.baidu.location.LocationClient): on start() it posts to the main looper
// one fix from Android's LocationManager last known location (GPS, then network); with no fix it posts nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) { this.context = context; }

    public void setLocOption(LocationClientOption option) {}

    public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                BDLocation fix = started ? lastKnown() : null;
                if (fix != null) for (BDLocationListener l : listeners) l.onReceiveLocation(fix);
            }
        });
    }

    public void stop() { started = false; }

    private BDLocation lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm == null ? null : lm.getLastKnownLocation(provider);
                if (l != null) return new BDLocation(l);
            } catch (RuntimeException e) { // no permission or no such provider
            }
        }
        return null;
    }
}
