// Stand-in for the Huawei HMS API client: connect() connects at once and tells the connection
// callbacks on the main thread; no HMS service behind it.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    HuaweiApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new ArrayList<Api>(builder.apis);
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
    }

    /** Connects: at once; each connection callback's onConnected() then runs on the main thread. */
    public void connect() {
        synchronized (this) {
            if (connected) {
                return;
            }
            connected = true;
        }
        final List<ConnectionCallbacks> callbacks =
                new ArrayList<ConnectionCallbacks>(connectionCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected();
                }
            }
        });
    }

    /** Whether connect() has connected. */
    public boolean isConnected() {
        return connected;
    }

    /** The context the client was built with, for the APIs that send to the app. */
    public Context getContext() {
        return context;
    }

    /** An API a client can be built with. */
    public static final class Api {
        private final String name;

        public Api(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Api{" + name + "}";
        }
    }

    /** Builder: addApi, addConnectionCallbacks, addOnConnectionFailedListener, then build. */
    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> connectionCallbacks =
                new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder addApi(Api api) {
            if (api != null) {
                apis.add(api);
            }
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            if (callbacks != null) {
                connectionCallbacks.add(callbacks);
            }
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener != null) {
                failedListeners.add(listener);
            }
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    /** Connection callbacks: onConnected(), then onConnectionSuspended(cause) once suspended. */
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    /** Failed-connection listener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
