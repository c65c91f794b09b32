// A stand-in for the app's web server, which can't be had here. It answers the contract in
// shared/DESIGN.md (login, info, types, claim, assets/img/) from residents.tsv, types.tsv and img/
// beside this file, on 127.0.0.1. Start it from the project's folder: java stubs/Server.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static final Path DIR = Path.of("stubs");
    static final String TEXT = "text/plain; charset=utf-8";

    /** The claims accepted so far, one line each: user, type, description, name, rd1, rd2, rd3. */
    public static final List<String> claims = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Server::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        String user = form.get("user");
        if (path.startsWith("/assets/img/")) {
            Path file = DIR.resolve("img").resolve(Path.of(path).getFileName().toString());
            if (Files.isRegularFile(file))
                reply(exchange, 200, "image/png", Files.readAllBytes(file));
            else
                reply(exchange, 404, TEXT, "not found".getBytes(UTF_8));
        } else if (path.equals("/login")) {
            String[] resident = find("residents.tsv", 1, user);
            text(exchange, resident != null && resident[2].equals(form.get("password")) ? "success" : "failure");
        } else if (path.equals("/info")) {
            String[] r = find("residents.tsv", 1, user);
            reply(exchange, 200, "application/json; charset=utf-8", (r == null ? "[]" : "[{\"id\":" + r[0]
                    + ",\"fullname\":" + quote(r[3]) + ",\"idResidence\":" + quote(r[4]) + ",\"ImageResidence\":" + quote(r[5])
                    + ",\"bloc\":" + quote(r[6]) + ",\"ilot\":" + quote(r[7]) + ",\"App\":" + quote(r[8])
                    + ",\"tel\":" + quote(r[9]) + ",\"password\":" + quote(r[2]) + "}]").getBytes(UTF_8));
        } else if (path.equals("/types")) {
            List<String> types = new ArrayList<>();
            for (String[] type : rows("types.tsv"))
                types.add("{\"des\":" + quote(type[0]) + "}");
            reply(exchange, 200, "application/json; charset=utf-8", ("[" + String.join(",", types) + "]").getBytes(UTF_8));
        } else if (path.equals("/claim")) {
            String[] type = find("types.tsv", 0, form.get("spec"));
            if (find("residents.tsv", 1, user) == null) {
                text(exchange, "failure");
            } else if (type == null || type.length < 2 || type[1].isEmpty()) {
                text(exchange, "failedtech");
            } else {
                String claim = String.join("\t", user, form.get("spec"), form.get("desc"), form.get("name"), form.get("rd1"), form.get("rd2"), form.get("rd3"));
                claims.add(claim);
                System.out.println("mail to " + type[1] + ": new claim " + claim);
                text(exchange, "success");
            }
        } else {
            reply(exchange, 404, TEXT, "not found".getBytes(UTF_8));
        }
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file), UTF_8))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.split("\t", -1));
        return rows;
    }

    static String[] find(String file, int column, String value) throws IOException {
        for (String[] row : rows(file))
            if (row[column].equals(value))
                return row;
        return null;
    }

    static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty())
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        return fields;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void text(HttpExchange exchange, String word) throws IOException {
        reply(exchange, 200, TEXT, word.getBytes(UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
