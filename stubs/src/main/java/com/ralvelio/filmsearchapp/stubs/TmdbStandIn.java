package com.ralvelio.filmsearchapp.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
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

/**
 * Stand-in for TMDB's web API (version 3), which can't be reached here. It serves the films of its
 * data file films.json on this machine, with TMDB's paths and JSON field names:
 * <ul>
 *   <li>GET /3/movie/popular?page=N: the films by popularity, 20 a page, with page and total_pages;</li>
 *   <li>GET /3/search/movie?query=Q&amp;page=N: the films whose title holds Q (any case), paged the same way;</li>
 *   <li>GET /3/movie/{id}: one film, 404 for an unknown id;</li>
 *   <li>GET /t/p/{size}/{file}: in place of TMDB's image host, for a file that is some film's poster_path,
 *   a small PNG of one solid colour chosen from that film's id; 404 for any other file.</li>
 * </ul>
 * The app reaches it through the system properties tmdb.base_url and tmdb.image_url. Alone:
 * {@code java -cp stubs/target/classes:<gson jar> com.ralvelio.filmsearchapp.stubs.TmdbStandIn [port]}.
 */
public final class TmdbStandIn implements Closeable {
    static final int PAGE_SIZE = 20;

    private final List<JsonObject> films = new ArrayList<>();
    private final HttpServer server;

    public TmdbStandIn(int port) throws IOException {
        JsonArray data = new JsonParser().parse(new InputStreamReader(
                TmdbStandIn.class.getResourceAsStream("/films.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement film : data) films.add(film.getAsJsonObject());
        films.sort(Comparator.comparingDouble((JsonObject film) -> film.get("popularity").getAsDouble()).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/3/", this::handle);
        server.createContext("/t/p/", this::poster);
        server.start();
    }

    /** The base URL to hand the app, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any api_key in the query is ignored here, whereas TMDB answers a missing or invalid key
        // with 401.
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        Object body;
        try {
            if (path.equals("/3/movie/popular")) {
                body = page(films, pageNumber(query));
            } else if (path.equals("/3/search/movie")) {
                String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject film : films) {
                    if (!text.isEmpty() && film.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) found.add(film);
                }
                body = page(found, pageNumber(query));
            } else if (path.matches("/3/movie/\\d+")) {
                int id = Integer.parseInt(path.substring("/3/movie/".length()));
                body = films.stream().filter(film -> film.get("id").getAsInt() == id).findFirst().orElse(null);
                if (body == null) {
                    status = 404;
                    body = error(34, "The resource you requested could not be found.");
                }
            } else {
                status = 404;
                body = error(34, "The resource you requested could not be found.");
            }
        } catch (IllegalArgumentException e) {
            status = 422;
            body = error(22, e.getMessage());
        }
        send(exchange, status, "application/json;charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void poster(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonObject film = path.length != 5 ? null : films.stream()
                .filter(f -> ("/" + path[4]).equals(f.get("poster_path").getAsString())).findFirst().orElse(null);
        if (film == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // The size segment of the path is ignored and every poster is 92 by 138, while TMDB's
        // image host returns the size the path names.
        BufferedImage image = new BufferedImage(92, 138, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        Arrays.fill(pixels, Color.HSBtoRGB(film.get("id").getAsInt() * 0.618034f % 1, 0.6f, 0.85f));
        image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject page(List<JsonObject> all, int page) {
        JsonObject result = new JsonObject();
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) results.add(all.get(i));
        result.addProperty("page", page);
        result.add("results", results);
        result.addProperty("total_pages", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        result.addProperty("total_results", all.size());
        return result;
    }

    private static int pageNumber(Map<String, String> query) {
        try {
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            if (page >= 1) return page;
        } catch (NumberFormatException ignored) {
        }
        throw new IllegalArgumentException("page must be greater than or equal to 1");
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status_code", code);
        error.addProperty("status_message", message);
        error.addProperty("success", false);
        return error;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        TmdbStandIn standIn = new TmdbStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("TMDB stand-in at " + standIn.baseUrl());
    }
}
