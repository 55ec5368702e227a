/*
 * Stand-in for the evidence service that the SDK talks to over HTTP; the real service can't be had
 * here. It keeps certificates and records in memory while it runs. Start it with a port argument
 * (default 8090) and point the SDK at it with -Dzxl.baseUrl=http://localhost:<port>.
 */
package com.dalbenix.sdk.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbenix.sdk.algorithm.SM2Algorithm;
import com.dalbenix.sdk.algorithm.SM3Algorithm;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EvidenceServiceStub {

    private static final String CERT_PATH = "/api/cert";
    private static final String EV_PATH = "/api/evidence";
    private static final String EV_QUERY_PATH = "/api/evidence/query";
    private static final String[] QUERY_KEYS = {"evId", "txHash", "evHash", "hash"};

    private final Map<String, String> certs = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("evidence service stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts a stand-in on the given port of localhost (0 for a free one).
     */
    public static HttpServer start(int port) throws IOException {
        EvidenceServiceStub stub = new EvidenceServiceStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String appId = exchange.getRequestHeaders().getFirst("appId");
            if (StringUtils.isAnyBlank(appId, exchange.getRequestHeaders().getFirst("appKey"))) {
                throw new IllegalArgumentException("appId and appKey headers are required");
            }
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object data;
            if (route.equals("POST " + CERT_PATH) || route.equals("PUT " + CERT_PATH)) {
                data = bindCert(appId, JSONObject.parseObject(body), route.startsWith("POST"));
            } else if (route.equals("POST " + EV_PATH)) {
                data = save(appId, JSONObject.parseObject(body));
            } else if (route.equals("GET " + EV_QUERY_PATH)) {
                data = query(appId, exchange.getRequestURI().getRawQuery());
            } else {
                throw new IllegalArgumentException("no such api: " + route);
            }
            reply.put("code", 200);
            reply.put("data", data);
        } catch (Exception e) {
            reply.put("code", 400);
            reply.put("msg", e.getMessage());
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object bindCert(String appId, JSONObject body, boolean bindOnly) throws Exception {
        String pk = body.getString("pk");
        if (!SM2Algorithm.verify(pk, body.getString("sign"), appId + "," + pk)) {
            throw new IllegalArgumentException("sign does not verify with pk");
        }
        if (bindOnly && certs.containsKey(appId)) {
            throw new IllegalStateException("app has a cert already");
        }
        certs.put(appId, pk);
        return null;
    }

    private Object save(String appId, JSONObject body) throws Exception {
        String pk = certs.get(appId);
        if (pk == null) {
            throw new IllegalStateException("app has no cert");
        }
        String evId = body.getString("evId");
        String extendInfo = body.getString("extendInfo");
        String sign = body.getString("sign");
        String signStr = appId + "," + body.getString("evHash") + "," + extendInfo + "," + evId;
        if (!SM2Algorithm.verify(pk, sign, signStr)) {
            throw new IllegalArgumentException("sign does not verify with the app's cert");
        }
        if (records.stream().anyMatch(r -> r.getString("evId").equals(evId))) {
            throw new IllegalStateException("evId saved before: " + evId);
        }
        JSONObject ext = new JSONObject();
        ext.put("hash", SM3Algorithm.calculate(String.valueOf(extendInfo)));
        JSONObject record = new JSONObject();
        record.put("appId", appId);
        record.put("evId", evId);
        record.put("evHash", body.getString("evHash"));
        record.put("extendInfo", extendInfo);
        record.put("txHash", SM3Algorithm.calculate(signStr + sign));
        record.put("blockHeight", records.size() + 1);
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("ext", ext.toJSONString());
        records.add(record);

        JSONObject data = new JSONObject();
        for (String key : new String[]{"evId", "createTime", "txHash", "blockHeight", "ext"}) {
            data.put(key, record.get(key));
        }
        return data;
    }

    private Object query(String appId, String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : StringUtils.split(StringUtils.defaultString(rawQuery), '&')) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        for (String key : QUERY_KEYS) {
            String value = params.get(key);
            if (value != null) {
                JSONArray found = new JSONArray();
                for (JSONObject record : records) {
                    String field = key.equals("hash")
                            ? JSONObject.parseObject(record.getString("ext")).getString("hash")
                            : record.getString(key);
                    if (appId.equals(record.getString("appId")) && value.equals(field)) {
                        found.add(record);
                    }
                }
                return found;
            }
        }
        throw new IllegalArgumentException("one of evId, txHash, evHash or hash is required");
    }
}
