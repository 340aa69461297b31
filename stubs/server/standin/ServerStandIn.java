/*
 * Stand-in for the vendor's servers (update server, hints feed, pictures, DigiSolution upload) and
 * the YouTube feed, none of which can be had here. JDK only. GET serves the file
 * <www>/<host>/<path> (query ignored, 404 when absent); POST to /digisolution_mobile.php stores
 * the fields and files of its multipart request in a new folder under <uploads> and answers what
 * it stored, or 500 when it cannot store them; start() also serves target/www/<host>/<path>
 * before stubs/www, for a test's own files. HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with
 * the self-signed certificate for upload.example in stubs/upload.example.p12. stubs/hosts points the host names here.
 *
 * Alone: java stubs/server/standin/ServerStandIn.java [www] [uploads]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerStandIn {

    static final String UPLOAD_PATH = "/digisolution_mobile.php";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static ServerStandIn running;

    private final File[] www;
    private final File uploads;
    private final HttpServer http;
    private final HttpsServer https;
    private int uploadCount;

    private ServerStandIn(File uploads, File keyStore, File... www) throws Exception {
        this.www = www;
        this.uploads = uploads;
        InetSocketAddress local = new InetSocketAddress("127.0.0.1", 80);
        http = HttpServer.create(local, 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext("/", this::handle);
        http.start();
        https.start();
    }

    /** Starts the stand-in on the repository's stubs/ folder once per JVM; later calls return it. */
    public static synchronized ServerStandIn start() throws Exception {
        if (running == null) {
            File stubs = new File("stubs");
            running = new ServerStandIn(new File("target/uploads"), new File(stubs, "upload.example.p12"),
                    new File("target/www"), new File(stubs, "www"));
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        new ServerStandIn(new File(args.length > 1 ? args[1] : "target/uploads"), new File("stubs/upload.example.p12"),
                new File(args.length > 0 ? args[0] : "stubs/www"));
        System.out.println("Serving on 127.0.0.1:80 and :443");
    }

    /** Stops the running stand-in, as when the servers are down. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    /** The folder of the newest upload, or null before the first. */
    public synchronized File lastUpload() {
        return uploadCount == 0 ? null : new File(uploads, Integer.toString(uploadCount));
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && UPLOAD_PATH.equals(path)) {
                byte[] stored;
                try {
                    stored = store(exchange).getBytes(StandardCharsets.UTF_8);
                } catch (IOException e) {
                    exchange.sendResponseHeaders(500, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, stored.length);
                exchange.getResponseBody().write(stored);
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            File file = null;
            for (int i = www.length - 1; i >= 0; i--) {
                File candidate = new File(new File(www[i], host), path);
                file = candidate.isFile() ? candidate : file;
            }
            if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), exchange.getResponseBody());
        }
    }

    /** Writes each part of the multipart body to a file named after its field; returns the list. */
    private String store(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(
                String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        byte[] body = exchange.getRequestBody().readAllBytes();
        File folder;
        synchronized (this) {
            folder = new File(uploads, Integer.toString(++uploadCount));
        }
        folder.mkdirs();
        StringBuilder stored = new StringBuilder();
        if (!boundary.find()) {
            return stored.toString();
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int p = 0; p + 1 < starts.size(); p++) {
            int from = starts.get(p) + delimiter.length + 2;
            int to = starts.get(p + 1) - 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headersEnd < 0 || headersEnd > to || !name.find()) {
                continue;
            }
            try (OutputStream out = Files.newOutputStream(new File(folder, name.group(1)).toPath())) {
                out.write(body, headersEnd + 4, to - headersEnd - 4);
            }
            stored.append(name.group(1)).append('\n');
        }
        return stored.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
