// Stand-in for the search-suggestion server (clients1.google.com/complete/search, which no machine here reaches):
// a small JVM HTTP server on loopback.
package com.ixdetro.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Runs on 127.0.0.1 (ephemeral port) and answers "?...&q=text" with the words of its list that
 * start with the text, in the form PlaylistParser reads:
 * {@code window.google.ac.h(["ro",[["road",0],["rock",0]],{"k":1}])}.
 * The app asks it when the preference "suggest_url" (SharedPreferences "common") holds {@link #getUrl()}.
 */
public class SuggestServer {

    private static final List<String> WORDS = Arrays.asList("road trip", "road to nowhere", "rock music", "rock and roll",
            "robot dance", "romantic songs", "roses", "royal blood", "rolling in the deep", "river flows in you",
            "rain sounds", "radio hits", "piano covers", "pop songs", "summer mix", "sleep music", "live concert",
            "love songs", "lofi beats", "jazz classics", "workout mix", "acoustic guitar", "night drive", "dance hits");

    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/complete/search", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app puts "?nolabels=t...&q=" after. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/complete/search";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (param.startsWith("q=")) {
                query = URLDecoder.decode(param.substring(2), "UTF-8");
            }
        }
        List<Object> suggestions = new ArrayList<>();
        String prefix = query.toLowerCase(Locale.ROOT);
        for (String word : WORDS) {
            if (!prefix.isEmpty() && word.startsWith(prefix) && suggestions.size() < 10) {
                suggestions.add(Arrays.asList(word, 0));
            }
        }
        String body = "window.google.ac.h(" + new Gson().toJson(Arrays.asList(query, suggestions, Collections.singletonMap("k", 1))) + ")";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
