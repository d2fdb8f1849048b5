// Stand-in for Scribe's backend, the event collector and the variables transmitter: a small HTTPS
// server, run as its own process (java scribebackend.ScribeBackend <dir> <port>) with the key store
// <dir>/backend.p12 (password "changeit"). What a run gives it and reads back lives in <dir>:
//   qos.json        body of every event answer (the QoS config); an empty body when missing
//   status          HTTP status of event answers; 200 when missing
//   variables.json  the published variable values, one JSON object
//   events.jsonl    each event received, one JSON object a line
//   variables.jsonl the names asked for in each variables request, one JSON array a line
// It prints "ready" once it listens, and stops when its standard input closes.
package scribebackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ScribeBackend {
    private static final Gson GSON = new Gson();
    private static Path dir;

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args[0]);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("backend.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/track", ScribeBackend::track);
        server.createContext("/x-transmitter/v1/scribesdk-android/variables/", ScribeBackend::variables);
        server.createContext("/", exchange -> answer(exchange, 404, ""));
        server.start();
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until the process that started it goes away
        }
        server.stop(0);
    }

    /** Decodes a gzip-compressed JSON batch and records its events. */
    private static void track(HttpExchange exchange) throws IOException {
        JsonObject batch;
        try (InputStreamReader body = new InputStreamReader(new GZIPInputStream(exchange.getRequestBody()), StandardCharsets.UTF_8)) {
            batch = JsonParser.parseReader(body).getAsJsonObject();
        }
        StringBuilder lines = new StringBuilder();
        for (JsonElement event : batch.getAsJsonArray("events")) {
            lines.append(GSON.toJson(event)).append('\n');
        }
        append("events.jsonl", lines.toString());
        String status = read("status");
        answer(exchange, status.isEmpty() ? 200 : Integer.parseInt(status.trim()), read("qos.json"));
    }

    /** Answers [{name: value}, ...] for each requested name that has a published value. */
    private static void variables(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("X-MTS-SSID") == null) {
            answer(exchange, 401, "");
            return;
        }
        JsonArray names;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            names = JsonParser.parseReader(body).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("var");
        }
        append("variables.jsonl", GSON.toJson(names) + "\n");
        String published = read("variables.json");
        JsonObject values = published.isEmpty() ? new JsonObject() : JsonParser.parseString(published).getAsJsonObject();
        JsonArray answer = new JsonArray();
        for (JsonElement name : names) {
            if (values.has(name.getAsString())) {
                JsonObject entry = new JsonObject();
                entry.add(name.getAsString(), values.get(name.getAsString()));
                answer.add(entry);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        answer(exchange, 200, GSON.toJson(answer));
    }

    private static synchronized void append(String file, String text) throws IOException {
        Files.write(dir.resolve(file), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String read(String file) throws IOException {
        Path path = dir.resolve(file);
        return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8) : "";
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
