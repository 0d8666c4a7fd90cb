// Stand-in for the app's HTTP backend, which can't be had: for running and testing the app on this machine.
// BackendServer: the HTTP side (JDK com.sun.net.httpserver) — lifecycle, routing, files.
package ctjbackend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the ctj_android backend. Every {@code R.string.url_*} path ("/url_login",
 * ...) is answered with HTTP 200 and a JSON body; uploaded pictures are stored under
 * {@code <dataDir>/upload} and served back at {@code GET /upload/<file>}; also serves
 * {@code GET /randcode/<token>.png} (captcha), {@code GET /paper/<testNo>.html} (review paper) and
 * {@code GET /apk/ctj_android-<versionName>.apk} (update package). Each captcha's text is kept, unserved, in
 * {@code <dataDir>/randcode/<token>.txt}, for tests, which can't read the picture.
 */
public final class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA_DIR = "target/backend-files";

    private final HttpServer http;
    private final ExecutorService pool;
    private final File uploadDir;
    private final Api api;

    private BackendServer(HttpServer http, ExecutorService pool, File uploadDir) {
        this.http = http;
        this.pool = pool;
        this.uploadDir = uploadDir;
        this.api = new Api(uploadDir);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port) keeping uploaded files under dataDir
     * (created if missing). Throws java.net.BindException if the port is taken — e.g. by a server
     * started earlier; {@link #isRunningOn(int)} tells whether that one is ours.
     */
    public static BackendServer start(int port, File dataDir) throws IOException {
        File uploads = new File(dataDir, "upload");
        if (!uploads.isDirectory() && !uploads.mkdirs()) throw new IOException("cannot create " + uploads);
        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "ctjbackend");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, pool, uploads);
        http.createContext("/", server::serve);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** Starts on the default port with the default data directory. */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_PORT, new File(DEFAULT_DATA_DIR));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://" + HOST + ":" + port(); }

    /** Sets the version offered by url_update_client (default 1 / "1.0", the app's own version). */
    public BackendServer setLatestVersion(String versionCode, String versionName) {
        if (versionCode == null || !versionCode.matches("\\d+")) throw new IllegalArgumentException("versionCode must be a number");
        if (versionName == null || versionName.trim().isEmpty()) throw new IllegalArgumentException("versionName is empty");
        api.latestCode = versionCode;
        api.latestName = versionName.trim();
        return this;
    }

    /** Whether a ctjbackend server answers on 127.0.0.1:port. */
    public static boolean isRunningOn(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":" + port + "/url_update_client").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200 && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("sysVersionNew");
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            if (method.equals("GET")) {
                if (path.startsWith("/upload/")) { serveUpload(ex, path.substring(8)); return; }
                if (path.startsWith("/randcode/") && path.endsWith(".png")) { serveCaptcha(ex, path.substring(10, path.length() - 4)); return; }
                if (path.startsWith("/paper/") && path.endsWith(".html")) { servePaper(ex, path.substring(7, path.length() - 5)); return; }
                if (path.startsWith("/apk/")) { serveApk(ex, path.substring(1)); return; }
            }
            Request r = new Request(path, baseUrl());
            r.addForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) r.addMultipart(body, type);
            else r.addForm(new String(body, StandardCharsets.UTF_8));
            String name = path.startsWith("/") ? path.substring(1) : path;
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            Map<String, Object> reply = api.handle(name, r);
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Map<String, Object> reply = Api.reply("1", "服务器内部错误：" + e);
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        File f = new File(uploadDir, Api.safeName(name));
        if (name.isEmpty() || !f.isFile()) { notFound(ex); return; }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void serveCaptcha(HttpExchange ex, String token) throws IOException {
        String code = api.captchaCode(token);
        if (code == null) { notFound(ex); return; }
        send(ex, 200, "image/png", Media.captchaPng(code));
    }

    private void servePaper(HttpExchange ex, String testNo) throws IOException {
        Store.Paper p = api.paperByNo(testNo);
        if (p == null) { send(ex, 404, "text/html; charset=utf-8", Media.missingPaperHtml(testNo)); return; }
        send(ex, 200, "text/html; charset=utf-8", Media.paperHtml(p, api.paperTopics(p)));
    }

    private void serveApk(HttpExchange ex, String path) throws IOException {
        String code = api.latestCode, name = api.latestName;
        if (!path.equals("apk/ctj_android-" + name + ".apk")) { notFound(ex); return; }
        send(ex, 200, "application/vnd.android.package-archive", Media.apk(code, name));
    }

    private void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }
}
