package com.fenrolia.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.fenrolia.api.ApiEntry;
import com.fenrolia.api.ApiGroup;
import com.fenrolia.api.ApiGroupList;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For the ads tests: the app's servers on this machine's loopback address, listed in the app's API
 * directory file as the directory would hand them out ("ap" the placement policy, "ad" the own ads,
 * "ar" and "api" the tracker's uploads, "click" an ad click that redirects to its market link).
 */
public final class AdTests {
    public static volatile String policy;
    public static volatile String ads = "[]";
    public static final List<String> posts = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized String url(String name) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", AdTests::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Readies the started app: its servers listed, the policy served the default asset's with a
     * lifetime, no own ads served, and the tracker's events so far dropped.
     */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.sleep(300);
        try (InputStream in = app.getAssets().open("ad_policy_default.json")) {
            policy = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\"ttl\": 0", "\"ttl\": 6");
        }
        com.a.a.b.a().events.clear();
        ApiGroup group = new ApiGroup();
        group.apis = new ApiEntry[]{entry("ap"), entry("ad"), entry("ar"), entry("api")};
        ApiGroupList list = new ApiGroupList();
        list.groups = new ApiGroup[]{group};
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "api_group_list"))) {
            out.write(MessageNano.toByteArray(list));
        }
        return app;
    }

    /** Runs the main thread (its clock included) until the condition holds, for up to 20 s. */
    public static <T> T await(Callable<T> condition) throws Exception {
        T value = condition.call();
        for (int i = 0; i < 2000 && (value == null || Boolean.FALSE.equals(value)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
            value = condition.call();
        }
        return value;
    }

    /**
     * The next activity the app started: the app's AdInstrumentationDelegate hands every start to
     * the instrumentation it wraps, which records it.
     */
    public static Intent nextStarted() {
        Object instrumentation = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation");
        Intent started = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
        if (started == null && instrumentation instanceof AdInstrumentationDelegate) {
            started = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.getField(instrumentation, "mBase")), "getNextStartedActivity");
        }
        return started;
    }

    private static ApiEntry entry(String name) throws IOException {
        ApiEntry entry = new ApiEntry();
        entry.name = name;
        entry.value = url(name);
        return entry;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/click")) {
            status = 302;
            exchange.getResponseHeaders().add("Location", "market://details?" + exchange.getRequestURI().getQuery() + "&referrer=ad");
        } else if (exchange.getRequestMethod().equals("GET")) {
            status = 405;
        } else {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (path.equals("/ap")) {
                body = MediaSessionCompat.a(policy.getBytes(StandardCharsets.UTF_8), 9.758312596968153E10);
            } else if (path.equals("/ad")) {
                body = ("{\"ads\": " + ads + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
