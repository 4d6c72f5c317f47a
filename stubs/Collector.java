/*
 * Stand-in for the stats server that the library uploads to, which cannot be had here.
 * Start it with `java stubs/Collector.java [port]` (default 8765) and point the library at it with
 * -Dcompass.server=http://127.0.0.1:<port>.
 *
 * A POST to /plumber/statis/, /plumber/exception/ or / (the passport URL's root) is read as the
 * library writes it: base64 of AES/ECB with EncriptUtils' key (PKCS5Padding on the JVM reads the
 * PKCS7 bytes), one JSON record a line. The collector prints the path and each record, and answers
 * {"code":1} (ErrorCode.OK) when every line is a JSON object (starts with { and ends with }),
 * else {"code":0,"message":...}, so that the library keeps its rows. A GET on / tells how many records have come in; any other
 * request is answered 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Collector {
    private static final String KEY = "PLACEHOLDER_KEY0";
    private static final List<String> PATHS = Arrays.asList("/plumber/statis/", "/plumber/exception/", "/");
    private static final AtomicInteger RECORDS = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Collector::handle);
        server.start();
        System.out.println("collector listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && PATHS.contains(path)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer(exchange, 200, collect(path, body));
        } else if ("GET".equals(method) && "/".equals(path)) {
            answer(exchange, 200, RECORDS.get() + " records received");
        } else {
            answer(exchange, 404, "not found");
        }
    }

    private static synchronized String collect(String path, String body) {
        String text;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            text = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.out.println(path + " undecryptable body: " + e);
            return "{\"code\":0,\"message\":\"undecryptable body\"}";
        }
        String[] lines = text.split("\n");
        String bad = null;
        for (int i = 0; i < lines.length; i++) {
            boolean record = lines[i].trim().startsWith("{") && lines[i].trim().endsWith("}");
            System.out.println(path + " " + (record ? "" : "(not a JSON object) ") + lines[i]);
            if (record) {
                RECORDS.incrementAndGet();
            } else if (bad == null) {
                bad = "line " + (i + 1) + " is not a JSON object";
            }
        }
        return bad == null ? "{\"code\":1}" : "{\"code\":0,\"message\":\"" + bad + "\"}";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
