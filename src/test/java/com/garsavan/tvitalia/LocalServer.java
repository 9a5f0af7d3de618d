package com.garsavan.tvitalia;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * The tests' own HTTP server on 127.0.0.1: answers every path with one body, but those under
 * /missing with 404, and notes each request as its raw path and query, a space and its User-Agent.
 */
final class LocalServer {
    static HttpServer start(String type, byte[] body, List<String> asked) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            boolean found = !uri.startsWith("/missing");
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
