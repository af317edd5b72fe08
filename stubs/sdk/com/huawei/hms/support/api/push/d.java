// Stand-in for the Huawei HMS push entry point (obfuscated names as the app uses them): field a is
// the push API to build a client with, field b the push calls; the token is made up here and
// handed to the app's PushReceiver subclasses; no push server.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.solvero.stubsdk.ManifestReceivers;

import java.util.UUID;

public final class d {

    /** The push API, for the client builder. */
    public static final com.huawei.hms.api.d.Api a = new com.huawei.hms.api.d.Api("push");

    /** The push calls. */
    public static final PushApi b = new PushApi();

    private d() {
    }

    public static final class PushApi {
        private String token;
        private boolean receiveNormalMessages = true;

        PushApi() {
        }

        /** Switches receiving of normal messages on or off. */
        public synchronized void a(com.huawei.hms.api.d client, boolean enabled) {
            receiveNormalMessages = enabled;
        }

        /** Asks for the token; c() on the result fetches it. */
        public TokenRequest a(com.huawei.hms.api.d client) {
            return new TokenRequest(this, client);
        }

        /**
         * Deletes the token; the next request makes a new one. Throws IllegalStateException when
         * the client is not connected and IllegalArgumentException for a token not handed out.
         */
        public synchronized void a(com.huawei.hms.api.d client, String token) {
            checkConnected(client);
            if (token == null || !token.equals(this.token)) {
                throw new IllegalArgumentException("unknown token");
            }
            this.token = null;
        }

        /** Asks for the push state; the app's PushReceiver gets it as a(context, connected). */
        public void c(com.huawei.hms.api.d client) {
            if (client == null || client.getContext() == null) {
                return;
            }
            Intent intent = new Intent(PushReceiver.ACTION_PUSH_STATE);
            intent.putExtra(PushReceiver.EXTRA_PUSH_STATE, client.c());
            ManifestReceivers.send(client.getContext(), intent, PushReceiver.class);
        }

        private synchronized String currentToken() {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        }

        private static void checkConnected(com.huawei.hms.api.d client) {
            if (client == null || !client.c()) {
                throw new IllegalStateException("client not connected");
            }
        }
    }

    /** A pending token request. */
    public static final class TokenRequest {
        private final PushApi api;
        private final com.huawei.hms.api.d client;

        TokenRequest(PushApi api, com.huawei.hms.api.d client) {
            this.api = api;
            this.client = client;
        }

        /**
         * Waits for the token (here: at once) and hands it to the app's PushReceiver subclasses
         * as a(context, token, extras with "belongId"). Returns the token, or null when the
         * client is not connected.
         */
        public String c() {
            if (client == null || !client.c()) {
                return null;
            }
            String token = api.currentToken();
            Context context = client.getContext();
            if (context != null) {
                Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                intent.putExtra(PushReceiver.EXTRA_BELONG_ID, "1");
                ManifestReceivers.send(context, intent, PushReceiver.class);
            }
            return token;
        }
    }
}
