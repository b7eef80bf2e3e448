/*
 * Stand-in for the ad configuration server that AdConfigLoader posts to, which can't be had here:
 * an HTTP server on loopback that takes the form post and answers with the AdConfigBean JSON kept
 * for the posted packageName in configs.json beside it (error 0), or error 1 for a package it
 * doesn't know. Not the real server.
 *
 * On its own: ConfigServer <port>; in-process: ConfigServer.start(0) takes a free loopback port,
 * and url() is the address to hand to AdConfigLoader.
 */
package com.jallazo.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    private final HttpServer server;
    private final JsonObject configs;

    private ConfigServer(HttpServer server, JsonObject configs) {
        this.server = server;
        this.configs = configs;
    }

    public static ConfigServer start(int port) throws IOException {
        JsonObject configs;
        try (Reader reader = new InputStreamReader(
                ConfigServer.class.getResourceAsStream("configs.json"), StandardCharsets.UTF_8)) {
            configs = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ConfigServer configServer = new ConfigServer(http, configs);
        http.createContext("/", configServer::answer);
        http.start();
        return configServer;
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/con.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String packageName = readForm(exchange.getRequestBody()).get("packageName");
        JsonElement kept = packageName == null ? null : configs.get(packageName);
        JsonObject answer;
        if (kept != null && kept.isJsonObject()) {
            answer = kept.getAsJsonObject().deepCopy();
            answer.addProperty("error", 0);
            answer.addProperty("msg", "ok");
        } else {
            answer = new JsonObject();
            answer.addProperty("error", 1);
            answer.addProperty("msg", "unknown package: " + packageName);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(Integer.parseInt(args[0]));
        System.out.println("config server stand-in at " + server.url());
    }
}
