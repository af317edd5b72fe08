package com.solvero.testhost;

import com.solvero.stubserver.ApiServer;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the tests against the stand-in API server. The server starts once per JVM, before any app
 * class loads, and the app's server setting (system property clcw.server) points at it. This package
 * and the server's stay outside Robolectric's sandbox, so tests see the same server object. After
 * each test, requests still running are let finish while its Android environment is still up, so
 * their callbacks don't land in the next test.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final String SIGN_KEY = "clcw-test-sign";
    public static final ApiServer SERVER = startServer();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static ApiServer startServer() {
        ApiServer server = new ApiServer(SIGN_KEY).start();
        System.setProperty("clcw.server", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("clcw.signKey", SIGN_KEY);
        return server;
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("com.solvero.appbase.TestSupport").getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.solvero.testhost")
                .doNotAcquirePackage("com.solvero.stubserver")
                .build();
    }
}
