/*
 * Stand-in for the YouTube Data API v3 server, which no machine here reaches. It runs on the JVM
 * (not on Android), on 127.0.0.1 at an ephemeral port, and answers the two requests the app makes,
 * GET {root}youtube/v3/search and GET {root}youtube/v3/videos (q, channelId, order=viewCount,
 * chart=mostPopular, id lists, part, pageToken, maxResults), from the small catalogue below, in the
 * API's JSON (written by the client library's own model classes). Thumbnails are served from
 * {root}vi/{id}/default.jpg. The app's client is pointed here through the preference
 * "key_youtube_root_url" (see LocalVideoViewModel); getRootUrl() gives the value to store.
 */
package com.google.api.services.youtube.standin;

import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.model.PageInfo;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class YouTubeStandIn {
    /** id, title, channelId, channelTitle, duration (ISO 8601), view count, published. */
    private static final String[][] CATALOGUE = {
            {"Qm7rLk2aXb0", "Harbour Lights (live)", "UCa1harbourSessions0001", "Harbour Sessions", "PT4M13S", "812000", "2020-03-02T10:00:00Z"},
            {"Zp4tWc9eHs1", "Tidewater", "UCa1harbourSessions0001", "Harbour Sessions", "PT3M5S", "1290000", "2020-04-11T10:00:00Z"},
            {"Rb8yNf3uJd2", "Northern Pier, full set", "UCa1harbourSessions0001", "Harbour Sessions", "PT1H2M7S", "56000", "2020-05-20T10:00:00Z"},
            {"Kc2vQe6oLw3", "Ten-minute bread", "UCb2kitchenNotes0000002", "Kitchen Notes", "PT10M", "430000", "2020-02-14T10:00:00Z"},
            {"Hx5jPa1mTz4", "Knife skills for beginners", "UCb2kitchenNotes0000002", "Kitchen Notes", "PT7M42S", "2150000", "2020-06-01T10:00:00Z"},
            {"Ws9dGr4kYv5", "Night train to the coast", "UCc3slowTravel000000003", "Slow Travel", "PT25M31S", "98000", "2020-01-09T10:00:00Z"},
    };

    private final int pageSize;
    private HttpServer server;

    /** Pages hold at most 50 items, as the API's maxResults allows. */
    public YouTubeStandIn() {
        this(50);
    }

    /** Pages hold at most pageSize items even when maxResults asks for more. */
    public YouTubeStandIn(int pageSize) {
        this.pageSize = pageSize;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/search", exchange -> answer(exchange, false));
        server.createContext("/youtube/v3/videos", exchange -> answer(exchange, true));
        server.createContext("/vi/", this::thumbnail);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for YouTube.Builder#setRootUrl, e.g. http://127.0.0.1:40123/ */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange, boolean videos) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String part = query.getOrDefault("part", "");
        List<String[]> found = new ArrayList<>();
        if (videos && query.containsKey("id")) {
            List<String> ids = Arrays.asList(query.get("id").split(","));
            for (String id : ids) for (String[] v : CATALOGUE) if (v[0].equals(id.trim())) found.add(v);
        } else if (videos && !"mostPopular".equals(query.get("chart"))) {
            error(exchange, 400, "missingRequiredParameter", "No filter selected. Expected one of: id, chart, myRating");
            return;
        } else {
            // Real search matches q against far more metadata and ranks by relevance by default;
            // here q is a lowercase substring test on title plus channel title, and the catalogue
            // order is kept unless order=viewCount.
            String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            for (String[] v : CATALOGUE) {
                if (query.containsKey("channelId") && !v[2].equals(query.get("channelId"))) continue;
                if (!q.isEmpty() && !(v[1] + " " + v[3]).toLowerCase(Locale.ROOT).contains(q)) continue;
                found.add(v);
            }
            if (videos || "viewCount".equals(query.get("order")))
                found.sort(Comparator.comparing((String[] v) -> new BigInteger(v[5])).reversed());
        }
        // An id list answers in one response; search and the chart are paged.
        int from = 0, size = found.size();
        if (!query.containsKey("id")) {
            String token = query.getOrDefault("pageToken", "");
            try {
                // Tokens here are CA followed by the start offset: six matches at five per page
                // give nextPageToken CA5 and the second page holds one item; real page tokens are
                // opaque.
                from = token.isEmpty() ? 0 : Integer.parseInt(token.substring(2));
            } catch (RuntimeException e) {
                error(exchange, 400, "invalidPageToken", "The request specifies an invalid page token.");
                return;
            }
            size = Math.min(pageSize, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        }
        List<String[]> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        String next = from + size < found.size() ? "CA" + (from + size) : null;
        PageInfo info = new PageInfo().setTotalResults(found.size()).setResultsPerPage(size);
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Object body;
        if (videos) {
            List<Video> items = new ArrayList<>();
            for (String[] v : page) {
                Video video = new Video().setKind("youtube#video").setEtag(etag(v)).setId(v[0]);
                if (part.contains("snippet")) video.setSnippet(new VideoSnippet().setTitle(v[1]).setChannelId(v[2])
                        .setChannelTitle(v[3]).setPublishedAt(v[6]).setThumbnails(thumbnails(root, v[0])));
                if (part.contains("contentDetails")) video.setContentDetails(new VideoContentDetails().setDuration(v[4]));
                if (part.contains("statistics")) video.setStatistics(new VideoStatistics().setViewCount(new BigInteger(v[5])));
                items.add(video);
            }
            body = new VideoListResponse().setKind("youtube#videoListResponse").setEtag(etag(query))
                    .setItems(items).setNextPageToken(next).setPageInfo(info);
        } else {
            List<SearchResult> items = new ArrayList<>();
            for (String[] v : page) {
                // Only videos come back; the real search also returns channels and playlists
                // unless type=video is given.
                SearchResult result = new SearchResult().setKind("youtube#searchResult").setEtag(etag(v))
                        .setId(new ResourceId().setKind("youtube#video").setVideoId(v[0]));
                if (part.contains("snippet")) result.setSnippet(new SearchResultSnippet().setTitle(v[1]).setChannelId(v[2])
                        .setChannelTitle(v[3]).setPublishedAt(v[6]).setThumbnails(thumbnails(root, v[0])).setLiveBroadcastContent("none"));
                items.add(result);
            }
            body = new SearchListResponse().setKind("youtube#searchListResponse").setEtag(etag(query))
                    .setItems(items).setNextPageToken(next).setPageInfo(info).setRegionCode("US");
        }
        send(exchange, 200, "application/json; charset=UTF-8", JacksonFactory.getDefaultInstance().toString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static ThumbnailDetails thumbnails(String root, String id) {
        return new ThumbnailDetails()
                .setDefault(new Thumbnail().setUrl(root + "vi/" + id + "/default.jpg").setWidth(120L).setHeight(90L))
                .setMedium(new Thumbnail().setUrl(root + "vi/" + id + "/mqdefault.jpg").setWidth(320L).setHeight(180L))
                .setHigh(new Thumbnail().setUrl(root + "vi/" + id + "/hqdefault.jpg").setWidth(480L).setHeight(360L));
    }

    private static String etag(Object of) {
        return String.format("%08x", (of instanceof String[] ? Arrays.hashCode((String[]) of) : of.hashCode()));
    }

    private void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        String json = "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"domain\":"
                + "\"youtube.parameter\",\"reason\":\"" + reason + "\",\"message\":\"" + message + "\"}]}}";
        send(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain image in a colour drawn from the id, at the size the file name stands for. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.split("/").length > 2 ? path.split("/")[2] : "";
        boolean known = false;
        for (String[] v : CATALOGUE) known |= v[0].equals(id);
        if (!known) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = path.endsWith("/default.jpg") ? 120 : path.endsWith("/mqdefault.jpg") ? 320 : 480;
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(id.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
