// Stand-in for the Baidu location SDK client. No device: start() posts one GPS fix on the main
// Looper to every registered listener. The place comes from the Java system properties
// clcw.location.lat / clcw.location.lng (and clcw.location.cityCode / clcw.location.address),
// defaulting to a fixed place in Beijing (39.9087, 116.3975, city code "131").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile LocationClientOption option;
    private volatile boolean started;
    /** Counts start() calls, so a fix posted before a stop() and a new start() is dropped. */
    private int starts;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts and posts one fix on the main Looper. It goes to the listeners registered when it
     * runs, unless stop() came first. Does nothing while already started.
     */
    public void start() {
        final int thisStart;
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            thisStart = ++starts;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LocationClient.this) {
                    if (!started || starts != thisStart) {
                        return;
                    }
                }
                BDLocation fix = BDLocation.currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public synchronized void stop() {
        started = false;
    }
}
