/*
 * Stand-in for the app's servers, which cannot be had: one plain Java HTTP server on this machine's
 * loopback address (port 8086, the port of string server_url) that does their work from what it is sent.
 * - /navi, the endpoint directory: decrypts the ApiRequest (MediaSessionCompat's payload cipher) and, for
 *   the app it serves, answers an ApiResponse whose payload is the ApiGroupList of its own URLs ("ap", "ad",
 *   "ar", "api", "e"), signed SHA1withRSA with its key dual_app.key (the app's asset dual_app.pem holds
 *   its certificate). start() sets the system property fenrolia.navi_url, which ApiGroupClient reads
 *   in place of its default directory URL.
 * - /ap, the ad policy: the policy of backend.json (its splash images served from img/), encrypted with
 *   the policy key.
 * - /ad, the own ad server: the ads of backend.json ({"ads": [...]}), offered now and for adHours; their
 *   images are served from img/. /ap and /ad answer the app they serve (its package name in the
 *   request's "cInfo") and refuse others.
 * - /ar, /api, /e: uploads, kept in uploads.
 * - /feedback: feedback and crash reports, kept in reports; code 1 when stored.
 * - /update: the latest version of backend.json when the asking app is older.
 * Every endpoint answers a GET with 405, as the app's reachability probe expects.
 */
package com.fenrolia.backend;

import android.support.v4.media.session.MediaSessionCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrolia.api.ApiEntry;
import com.fenrolia.api.ApiGroup;
import com.fenrolia.api.ApiGroupList;
import com.fenrolia.api.ApiRequest;
import com.fenrolia.api.ApiResponse;
import com.fenrolia.api.ServerRequest;
import com.fenrolia.api.UpdateRequest;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class Backend {
    public static final String BASE = "http://127.0.0.1:8086/";
    private static final File DATA = new File("stubs/com/fenrolia/backend");
    private static final String[] APIS = {"ap", "ad", "ar", "api", "e"};

    /** The key that signs the directory's list. */
    public PrivateKey key;
    /** The directory requests, the uploads by name and the feedback and crash reports that arrived. */
    public final List<ApiRequest> directoryRequests = Collections.synchronizedList(new ArrayList<ApiRequest>());
    public final Map<String, List<byte[]>> uploads = new ConcurrentHashMap<>();
    public final List<ServerRequest> reports = Collections.synchronizedList(new ArrayList<ServerRequest>());
    private final JSONObject data;
    private final HttpServer server;

    private Backend() throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(DATA, "backend.json").toPath()), "UTF-8"));
        String pem = new String(Files.readAllBytes(new File(DATA, "dual_app.key").toPath()), "US-ASCII");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8086), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in and points the app's directory at it. */
    public static Backend start() throws Exception {
        Backend backend = new Backend();
        backend.server.start();
        System.setProperty("fenrolia.navi_url", BASE + "navi");
        return backend;
    }

    public void stop() {
        System.clearProperty("fenrolia.navi_url");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer = null;
        try {
            if (path.startsWith("img/")) {
                answer = Files.readAllBytes(new File(DATA, path).toPath());
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            } else {
                answer = answer(path, read(exchange.getRequestBody()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(answer == null ? 400 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
        if (answer != null && answer.length > 0) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    private byte[] answer(String path, byte[] body) throws Exception {
        switch (path) {
            case "navi":
                return MediaSessionCompat.a(MessageNano.toByteArray(directory(body)), 1.6792548367158368E9);
            case "ap":
                return !served(body) ? null : MediaSessionCompat.a(policy().toJSONString().getBytes("UTF-8"), 9.758312596968153E10);
            case "ad":
                return !served(body) ? null : ads();
            case "feedback":
                ServerRequest report = JSON.parseObject(new String(body, "UTF-8"), ServerRequest.class);
                boolean stored = report.tag != null && report.packageName != null && reports.add(report);
                return ("{\"code\":" + (stored ? 1 : 0) + "}").getBytes("UTF-8");
            case "update":
                UpdateRequest check = JSON.parseObject(new String(body, "UTF-8"), UpdateRequest.class);
                JSONObject latest = data.getJSONObject("latest");
                boolean newer = data.getString("app").equals(check.appId) && check.appVersion < latest.getIntValue("versionCode");
                return (newer ? "{\"status\":1,\"selfUpdate\":" + latest + "}" : "{\"status\":0}").getBytes("UTF-8");
            default:
                if (!Arrays.asList(APIS).contains(path)) {
                    return null;
                }
                uploads.computeIfAbsent(path, name -> Collections.synchronizedList(new ArrayList<byte[]>())).add(body);
                return new byte[0];
        }
    }

    /** The signed list of this stand-in's URLs, for the app it serves; status 0 for any other. */
    private ApiResponse directory(byte[] body) throws Exception {
        ApiRequest request = MessageNano.mergeFrom(new ApiRequest(), MediaSessionCompat.b(body, 1.6792548367158368E9));
        directoryRequests.add(request);
        ApiResponse response = new ApiResponse();
        if (request.app == null || !data.getString("app").equals(request.app.packageName)) {
            return response;
        }
        ApiGroup group = new ApiGroup();
        group.apis = new ApiEntry[APIS.length];
        for (int i = 0; i < APIS.length; i++) {
            group.apis[i] = new ApiEntry();
            group.apis[i].name = APIS[i];
            group.apis[i].value = BASE + APIS[i];
        }
        ApiGroupList list = new ApiGroupList();
        list.groups = new ApiGroup[]{group};
        response.payload = MessageNano.toByteArray(list);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(response.payload);
        response.signature = signature.sign();
        response.status = 1;
        return response;
    }

    /** Whether a policy or ad request ({"dInfo", "cInfo"}) comes from the app this stand-in serves. */
    private boolean served(byte[] body) throws Exception {
        JSONObject client = JSON.parseObject(new String(body, "UTF-8")).getJSONObject("cInfo");
        return client != null && data.getString("app").equals(client.getString("packageName"));
    }

    /** The configured policy, with its placements' splash images on this server. */
    private JSONObject policy() {
        JSONObject policy = (JSONObject) data.getJSONObject("policy").clone();
        JSONArray placements = new JSONArray();
        for (Object item : policy.getJSONArray("policys")) {
            JSONObject placement = (JSONObject) ((JSONObject) item).clone();
            if (placement.containsKey("info")) {
                placement.put("info", Collections.singletonMap("startUrl", BASE + placement.getJSONObject("info").getString("startUrl")));
            }
            placements.add(placement);
        }
        policy.put("policys", placements);
        return policy;
    }

    /** The configured ads with their image URLs on this server, offered now and for adHours. */
    private byte[] ads() throws Exception {
        JSONArray ads = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object item : data.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) ((JSONObject) item).clone();
            ad.put("iconUrl", BASE + ad.getString("iconUrl"));
            ad.put("banner", BASE + ad.getString("banner"));
            ad.put("ort", now);
            ad.put("et", now + TimeUnit.HOURS.toMillis(data.getLongValue("adHours")));
            ads.add(ad);
        }
        JSONObject answer = new JSONObject();
        answer.put("ads", ads);
        return answer.toJSONString().getBytes("UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
