/*
 * Stand-in for the game's score server (scores.example and www.gamescores.example), which cannot
 * be reached here. It keeps the submitted scores and photos in memory and answers the global list
 * in the format GlobalScoreCanvas reads. The game reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so a request's target is an absolute URL:
 * only its path and query are read.
 *
 * Start: java -cp target/classes scoreserver.ScoreServer [PORT]   (8080 when none is given)
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements HttpHandler {

    /** One submitted score. */
    public static final class Entry {
        public String game;
        public String name;
        public String email;
        public String country;
        public int score;
        /** The photo posted with the score, if any. */
        public byte[] photo;
    }

    /** The scores, best first. */
    public final List<Entry> scores = new ArrayList<Entry>();
    /** The photos posted, each with the player who sent it, in the order they came. */
    public final List<Entry> photos = new ArrayList<Entry>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        ScoreServer scoreServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("score server on port " + scoreServer.port());
    }

    /** Serves on this machine's loopback; port 0 takes a free one. */
    public static ScoreServer start(int port) throws IOException {
        ScoreServer scoreServer = new ScoreServer();
        scoreServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        scoreServer.server.createContext("/", scoreServer);
        scoreServer.server.start();
        return scoreServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String reply;
        synchronized (this) {
            if (path.endsWith("/scoresubmission.asp") && "POST".equals(exchange.getRequestMethod())) {
                Entry entry = entry(query);
                entry.photo = body;
                photos.add(entry);
                reply = "OK";
            } else if (path.endsWith("/scoresubmission.asp")) {
                addScore(query);
                reply = "OK";
            } else if (path.endsWith("/globalhighscore1.asp")) {
                reply = list(query);
            } else {
                reply = null;
            }
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void addScore(Map<String, String> query) {
        Entry entry = entry(query);
        int at = 0;
        while (at < scores.size() && scores.get(at).score >= entry.score) {
            at++;
        }
        scores.add(at, entry);
    }

    private static Entry entry(Map<String, String> query) {
        Entry entry = new Entry();
        entry.game = query.get("game");
        entry.name = player(query.get("name"));
        entry.email = query.get("email");
        entry.country = query.get("country");
        entry.score = Integer.parseInt(query.get("score"));
        return entry;
    }

    /** The game's top ten as name-score entries split by "~~", led by the asker's rank if any. */
    private String list(Map<String, String> query) {
        StringBuffer reply = new StringBuffer();
        String name = player(query.get("name"));
        int rank = 0;
        int shown = 0;
        for (Entry entry : scores) {
            if (!entry.game.equals(query.get("game"))) {
                continue;
            }
            shown++;
            if (rank == 0 && entry.name.equals(name) && entry.email.equals(query.get("email"))) {
                rank = shown;
            }
            if (shown <= 10) {
                reply.append(shown > 1 ? "~~" : "").append(entry.name).append('-').append(entry.score);
            }
        }
        return rank == 0 ? reply.toString() : "your rank is " + rank + "~~" + reply;
    }

    /** Submissions send a name's spaces as '_', the list asks with them: both are kept as '_'. */
    private static String player(String name) {
        return String.valueOf(name).replace(' ', '_');
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
