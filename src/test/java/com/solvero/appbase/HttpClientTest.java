/*
 * Sends real POSTs through HttpClient to a local loopback server and checks how each reply reaches
 * the listener. The server picks its reply from the request body: a non-JSON page, an application
 * error code, or code 200 with data echoing whether the body carried platform=ANDROID. Each test
 * stores the callback's result in fields and idles until a success or failure arrives. The offline
 * test removes the active network, so the call fails before anything is sent.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpParamsUtil;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.testhost.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A request through HttpClient and how its reply reaches the listener. */
@RunWith(AppTestRunner.class)
public class HttpClientTest {
    private TestSupport.Loopback server;
    private HttpResult success;
    private ErrorType failureType;
    private HttpResult failure;

    /**
     * Callback results go into fields; they start null in each test because JUnit makes a new
     * instance per test.
     */
    private final HttpCallBackListener listener = new HttpCallBackListener() {
        @Override
        public void onSuccess(HttpResult result) {
            success = result;
        }

        @Override
        public void onFailure(ErrorType type, HttpResult result) {
            failureType = type;
            failure = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        server = new TestSupport.Loopback(body -> {
            if (body.contains("name=broken")) {
                return "<html>not json</html>";
            }
            if (body.contains("name=nobody")) {
                return "{\"code\":200037,\"msg\":\"请先登录\"}";
            }
            // echo is "true" only when the body carried platform=ANDROID, which is how the device
            // parameters from buildParams are checked.
            return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"echo\":\"" + body.contains("platform=ANDROID") + "\"}}";
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void post(String name) throws Exception {
        // buildParams adds the common device parameters the server looks for; name only selects
        // the reply.
        org.xutils.http.RequestParams params = HttpParamsUtil.buildParams(server.url("/api/echo"));
        params.addParameter("name", name);
        HttpClient.post(params, listener);
        // The reply arrives asynchronously, so the looper is driven until either callback has
        // fired.
        TestSupport.idleUntil(() -> success != null || failure != null);
    }

    @Test
    public void successfulReplyCarriesDataAndTheDeviceParamsReachTheServer() throws Exception {
        post("robo");
        assertEquals("true", success.getJsonObject().getString("echo"));
        assertEquals("ok", success.getMessage());
        assertNull(failure);
    }

    @Test
    public void otherCodeIsAnApplicationError() throws Exception {
        post("nobody");
        assertEquals(ErrorType.APPLICATION, failureType);
        // A code other than 200 reaches onFailure as APPLICATION, with the server's code and msg
        // passed through unchanged.
        assertEquals(200037, failure.getCode());
        assertEquals("请先登录", failure.getMessage());
    }

    @Test
    public void bodyThatIsNotJsonIsASystemError() throws Exception {
        post("broken");
        assertEquals(ErrorType.SYSTEM, failureType);
        // A body that cannot be parsed becomes a SYSTEM failure with the JSON error code rather
        // than a success.
        assertEquals(ErrorCode.JSONERROR.getCode(), failure.getCode());
    }

    @Test
    public void offlineFailsAtOnceWithoutReachingTheServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, post returns null and calls onFailure before returning, so no
        // idling is needed.
        assertNull(HttpClient.post(HttpParamsUtil.buildParams(server.url("/api/echo")), listener));
        assertEquals(ErrorType.SYSTEM, failureType);
        assertEquals(ErrorCode.INTERNETERROR.getCode(), failure.getCode());
        // An empty list of bodies proves the request never left the device.
        assertTrue(server.bodies.isEmpty());
    }
}
