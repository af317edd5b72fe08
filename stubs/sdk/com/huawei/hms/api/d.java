// Stand-in for the Huawei HMS API client (obfuscated names as the app uses them): a() connects at
// once and tells the connection callbacks on the main thread; no HMS service behind it.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final Context context;
    private final List<Api> apis;
    // Inside this class the simple names b_2 and c_2 mean the nested callback interfaces.
    private final List<b_2> connectionCallbacks;
    private final List<c_2> failedListeners;
    private volatile boolean connected;

    d(a_2 builder) {
        this.context = builder.context;
        this.apis = new ArrayList<Api>(builder.apis);
        this.connectionCallbacks = new ArrayList<b_2>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<c_2>(builder.failedListeners);
    }

    /** Connects: at once; each connection callback's p() then runs on the main thread. */
    public void a() {
        synchronized (this) {
            if (connected) {
                return;
            }
            connected = true;
        }
        final List<b_2> callbacks = new ArrayList<b_2>(connectionCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (b_2 callback : callbacks) {
                    callback.p();
                }
            }
        });
    }

    /** Whether a() has connected. */
    public boolean c() {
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

    /** Builder: a(api), a(connection callbacks), a(failed listener), then a() builds. */
    public static class a_2 {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<b_2> connectionCallbacks = new ArrayList<b_2>();
        private final List<c_2> failedListeners = new ArrayList<c_2>();

        public a_2(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public a_2 a(Api api) {
            if (api != null) {
                apis.add(api);
            }
            return this;
        }

        public a_2 a(b_2 callbacks) {
            if (callbacks != null) {
                connectionCallbacks.add(callbacks);
            }
            return this;
        }

        public a_2 a(c_2 listener) {
            if (listener != null) {
                failedListeners.add(listener);
            }
            return this;
        }

        public d a() {
            return new d(this);
        }
    }

    /** Connection callbacks: p() once connected, a(cause) once suspended. */
    public interface b_2 {
        void p();

        void a(int cause);
    }

    /** Failed-connection listener. */
    public interface c_2 {
        void a(com.huawei.hms.api.b_2 result);
    }
}
