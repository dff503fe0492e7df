/*
 * Stand-in for the ad collector server, which can't be had here: a local HTTP server on a free
 * loopback port that answers each POST with 200 and {} and keeps the bodies it received, in order.
 * Config's collector URL is fixed, so the run makes this server the JVM's HTTP proxy.
 */
package com.kakao.ad.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CollectorServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> bodies = new ArrayList<String>();

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (bodies) {
                bodies.add(body.toString(StandardCharsets.UTF_8));
            }
        }
        byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The bodies received so far, in order. */
    public List<String> bodies() {
        synchronized (bodies) {
            return new ArrayList<String>(bodies);
        }
    }

    /**
     * Waits up to ten seconds for a body that contains the given text, running whileWaiting between
     * looks (the caller's main looper delivers the earlier responses); null when none came.
     */
    public String awaitBody(String part, Runnable whileWaiting) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (String body : bodies()) {
                if (body.contains(part)) return body;
            }
            if (System.currentTimeMillis() > deadline) return null;
            whileWaiting.run();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
