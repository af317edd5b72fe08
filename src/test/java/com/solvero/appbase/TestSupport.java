package com.solvero.appbase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.appbase.util.todo.TodoModel;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Shared by the tests: xUtils bound to this test's Application, main-looper waiting, a loopback HTTP server. */
public final class TestSupport {
    private TestSupport() {
    }

    /** xUtils keeps the first Application it was given in a static field; each test has its own. */
    public static void bindXutils() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    /** TodoHelper keeps its current todo statically: a todo that clears itself at once leaves none. */
    public static void clearTodo() {
        TodoHelper.getInstance().register(Integer.MIN_VALUE, SelfClearingTodo.class);
        TodoHelper.getInstance().dispatch(RuntimeEnvironment.getApplication(), Integer.MIN_VALUE, null);
    }

    public static final class SelfClearingTodo extends TodoModel {
        @Override
        protected void show(Context context) {
            clearCurrentTodo();
        }
    }

    /** xUtils delivers its callbacks on the main looper, which only runs while a test idles it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets xUtils' requests and image loads still running finish, running their callbacks (AppTestRunner, after each test). */
    public static void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (busy() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the frames their changes scheduled run too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // windows left open would lay themselves out during the next test's set-up, before it has an app
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null) {
                windows.removeView(root, true);
            }
        }
    }

    private static boolean busy() throws Exception {
        for (Object executor : new Object[]{field(HttpTask.class, "HTTP_EXECUTOR"), field(HttpTask.class, "CACHE_EXECUTOR"),
                field(Class.forName("org.xutils.image.ImageLoader"), "EXECUTOR")}) {
            ThreadPoolExecutor pool = ((PriorityExecutor) executor).getThreadPoolExecutor();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Object field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * A server on 127.0.0.1 whose every reply is computed from the request body by the given function, except
     * for paths put in {@link #files}, which are served as they are.
     */
    public static final class Loopback implements AutoCloseable {
        public final List<String> bodies = new ArrayList<>();
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        private final HttpServer server;

        public Loopback(Function<String, String> reply) throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toString(StandardCharsets.UTF_8);
                }
                synchronized (bodies) {
                    bodies.add(exchange.getRequestURI().getPath() + "?" + body);
                }
                byte[] file = files.get(exchange.getRequestURI().getPath());
                byte[] bytes = file != null ? file : reply.apply(body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        file != null ? "application/zip" : "application/json;charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
