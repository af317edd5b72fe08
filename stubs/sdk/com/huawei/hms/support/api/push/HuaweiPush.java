// Stand-in for the Huawei HMS push entry point: PUSH_API is the push API to build a client with,
// HuaweiPushApi the push calls; the token is made up here and handed to the app's PushReceiver
// subclasses; no push server.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;

import com.solvero.stubsdk.ManifestReceivers;

import java.util.UUID;

public final class HuaweiPush {

    /** The push API, for the client builder. */
    public static final HuaweiApiClient.Api PUSH_API = new HuaweiApiClient.Api("push");

    /** The push calls. */
    public static final PushApi HuaweiPushApi = new PushApi();

    private HuaweiPush() {
    }

    public static final class PushApi {
        private String token;
        private boolean receiveNormalMessages = true;

        PushApi() {
        }

        /** Switches receiving of normal messages on or off. */
        public synchronized void enableReceiveNormalMsg(HuaweiApiClient client, boolean enabled) {
            receiveNormalMessages = enabled;
        }

        /** Asks for the token; await() on the result fetches it. */
        public TokenRequest getToken(HuaweiApiClient client) {
            return new TokenRequest(this, client);
        }

        /**
         * Deletes the token; the next request makes a new one. Throws IllegalStateException when
         * the client is not connected and IllegalArgumentException for a token not handed out.
         */
        public synchronized void deleteToken(HuaweiApiClient client, String token) {
            checkConnected(client);
            if (token == null || !token.equals(this.token)) {
                throw new IllegalArgumentException("unknown token");
            }
            this.token = null;
        }

        /** Asks for the push state; the app's PushReceiver gets it in onPushState. */
        public void getPushState(HuaweiApiClient client) {
            if (client == null || client.getContext() == null) {
                return;
            }
            Intent intent = new Intent(PushReceiver.ACTION_PUSH_STATE);
            intent.putExtra(PushReceiver.EXTRA_PUSH_STATE, client.isConnected());
            ManifestReceivers.send(client.getContext(), intent, PushReceiver.class);
        }

        private synchronized String currentToken() {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        }

        private static void checkConnected(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("client not connected");
            }
        }
    }

    /** A pending token request. */
    public static final class TokenRequest {
        private final PushApi api;
        private final HuaweiApiClient client;

        TokenRequest(PushApi api, HuaweiApiClient client) {
            this.api = api;
            this.client = client;
        }

        /**
         * Waits for the token (here: at once) and hands it to the app's PushReceiver subclasses
         * as onToken(context, token, extras with "belongId"). Returns the token, or null when the
         * client is not connected.
         */
        public String await() {
            if (client == null || !client.isConnected()) {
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
