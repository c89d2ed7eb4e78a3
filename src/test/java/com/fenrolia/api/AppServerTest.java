package com.fenrolia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.b.a.a_2;

import com.fenrolia.model.UpdateInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

    @Test
    public void feedbackAndUpdateCheckArePostedAsJsonAndTheirAnswersRead() throws Exception {
        final List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8086), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            requests.add(exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = (exchange.getRequestURI().getPath().endsWith("update")
                    ? "{\"status\":1,\"selfUpdate\":{\"versionCode\":7,\"displayType\":1,\"versionName\":\"2.0\"}}"
                    : "{\"code\":1}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServerResponse sent = a_2.a(app, a_2.a(app, "USER_FEEDBACK", "com.fenrolia", "It crashes", "me@example.org", new byte[] {1}));
            assertEquals(1, sent.code);
            assertTrue(requests.get(0), requests.get(0).startsWith("/feedback {") && requests.get(0).contains("\"message\":\"It crashes\""));

            UpdateRequest check = new UpdateRequest();
            check.appId = a_2.f(app);
            UpdateResponse answer = a_2.a(app, check);
            UpdateInfo cached = new UpdateInfo();
            cached.setSelfUpdate(answer.selfUpdate);
            UpdateInfo read = UpdateInfo.parseJsonString(UpdateInfo.toJsonString(cached));
            assertEquals(7, read.getServerInfo().getVersionCode());
            assertEquals("2.0", read.getServerInfo().getVersionName());
        } finally {
            server.stop(0);
        }
    }
}
