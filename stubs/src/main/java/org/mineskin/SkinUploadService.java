/* Stand-in for the MineSkin skin-upload web service (POST /generate/upload) that the mod's skin storage calls: only what that call uses. */
package org.mineskin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

/**
 * A small HTTP service on 127.0.0.1 that takes a skin PNG uploaded as multipart/form-data (field
 * {@code file}) and answers {@code {"data":{"texture":{"value":…,"signature":…}}}} like the real
 * service. Nothing is fetched from outside:
 * <ul>
 *   <li>value = Base64 of {@code {"textures":{"SKIN":{"url":"/texture/<hex SHA-256 of the PNG>"}}}},
 *   so the same PNG always gives the same value (whatever port the service runs on) and another
 *   PNG another one;</li>
 *   <li>signature = Base64 of the SHA-256 of the value's bytes.</li>
 * </ul>
 * A body without a PNG in it gets HTTP 400.
 */
public final class SkinUploadService {
    private static final String PATH = "/generate/upload";
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final HttpServer http;

    private SkinUploadService(HttpServer http) {
        this.http = http;
    }

    /** Starts the service on a free port of 127.0.0.1; its threads are daemons, so it never holds the JVM up. */
    public static SkinUploadService start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SkinUploadService service = new SkinUploadService(http);
        http.createContext(PATH, service::handle);
        http.setExecutor(command -> {
            Thread t = new Thread(command, "skin-upload-service");
            t.setDaemon(true);
            t.start();
        });
        // The dispatcher thread takes the daemon flag of the thread that starts the server.
        Thread starter = new Thread(http::start, "skin-upload-service-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while starting the skin-upload service", e);
        }
        return service;
    }

    /** The upload URL, e.g. {@code http://127.0.0.1:41234/generate/upload}. */
    public String uploadUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] png = pngIn(body);
            if (png == null) {
                reply(exchange, 400, error("No PNG file in the upload"));
                return;
            }
            String value = textureValue(png);
            JsonObject texture = new JsonObject();
            texture.addProperty("value", value);
            texture.addProperty("signature", signature(value));
            JsonObject data = new JsonObject();
            data.add("texture", texture);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            reply(exchange, 200, answer);
        }
    }

    /** The texture value for a PNG: Base64 of the textures JSON naming the PNG by its SHA-256. */
    private static String textureValue(byte[] png) {
        JsonObject skin = new JsonObject();
        // The real value holds a full texture URL on Mojang's texture host plus timestamp and
        // profile fields; this one holds only a path.
        skin.addProperty("url", "/texture/" + HexFormat.of().formatHex(sha256(png)));
        JsonObject textures = new JsonObject();
        textures.add("SKIN", skin);
        JsonObject root = new JsonObject();
        root.add("textures", textures);
        return Base64.getEncoder().encodeToString(root.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The signature for a value: Base64 of its SHA-256. */
    private static String signature(String value) {
        // This is only a SHA-256 digest. The real service returns Mojang's signature over the
        // value, which a check against Mojang's public key accepts and this one fails.
        return Base64.getEncoder().encodeToString(sha256(value.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The bytes of the multipart part that holds the PNG: from the PNG signature up to the CRLF
     * that comes before the closing boundary. Null when the body holds no PNG.
     */
    private static byte[] pngIn(byte[] body) {
        int start = indexOf(body, PNG_MAGIC, 0);
        if (start < 0) return null;
        int end = body.length;
        // The part ends at the last "\r\n--" (the delimiter before the closing boundary).
        for (int i = body.length - 4; i >= start; i--) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '-' && body[i + 3] == '-') {
                end = i;
                break;
            }
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
