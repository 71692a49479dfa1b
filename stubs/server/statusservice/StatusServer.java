/*
 * Stand-in for the app's web service (SettingsURL's status-service.example and the media hosts),
 * which cannot be had here. It answers each name under /webservice/ as the app's screens call it,
 * from what it stored in this run (users, views, check-ins, gift requests, questions) and from
 * the catalogue beside it (catalogue.json); every other path of any host gets the file of that
 * path under media/. The web service is served over HTTPS alone, with a certificate that the JDK's
 * keytool makes for this run and that only this JVM trusts. start() listens on free loopback ports
 * and points the JVM's http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort at them, so
 * no URL of the app changes.
 */
package statusservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every web-service request goes through handle, which refuses plain HTTP, merges the query and
 * form-body parameters (the body wins when a name repeats) and calls answer while holding this
 * server's lock, so the stored users and records are read or changed by one request at a time.
 * answer serves the catalogue listings and total_fetch to anyone. For its other names, uid or umid
 * must name a registered user. It returns null for an unknown name, which handle sends as a 404
 * refusal. All stored state lives in this single instance and is lost when the JVM ends.
 */
public class StatusServer {
    private static StatusServer running;

    private final File folder;
    private final JSONObject catalogue;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "status-server");
        t.setDaemon(true);
        return t;
    });

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<String[]> textViews = new ArrayList<>();   // {umid, smid}
    private final List<String[]> photoViews = new ArrayList<>();  // {umid, imid}
    private final Set<String> checkIns = new HashSet<>();         // umid + " " + day
    private final List<String[]> giftRequests = new ArrayList<>(); // {umid, gcid}
    private final List<String[]> questions = new ArrayList<>();   // {umid, question, reply}

    /** Starts the server of stubs/server once for this JVM and points the app's requests at it. */
    public static synchronized StatusServer start() throws IOException, JSONException, GeneralSecurityException {
        if (running == null) {
            running = new StatusServer(new File("stubs/server"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(running.tls.getSocketFactory());
        }
        return running;
    }

    StatusServer(File folder) throws IOException, JSONException, GeneralSecurityException {
        this.folder = folder;
        catalogue = new JSONObject(new String(Files.readAllBytes(new File(folder, "catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        tls = selfSigned();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptTunnels);
    }

    /** A key and certificate for status-service.example, made by the JDK's keytool for this run. */
    private static SSLContext selfSigned() throws IOException, GeneralSecurityException {
        File store = new File(Files.createTempDirectory("status-server").toFile(), "tls.p12");
        String secret = "status-server";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "status-service", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=status-service.example", "-ext", "SAN=dns:status-service.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", secret)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, secret.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, secret.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT of an https request made through the proxy by joining it to the HTTPS server. */
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            pool.execute(() -> {
                try {
                    InputStream in = client.getInputStream();
                    // the CONNECT request's head ends with an empty line
                    for (int last = 0, b = 0; last != 0x0d0a0d0a; last = (last << 8) | b) {
                        if ((b = in.read()) < 0) {
                            throw new IOException("CONNECT cut short");
                        }
                    }
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    pool.execute(() -> pipe(server, client));
                    pipe(client, server);
                } catch (IOException e) {
                    close(client);
                }
            });
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // either side closed: the tunnel ends
        }
        close(from);
        close(to);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/webservice/") && !(exchange instanceof HttpsExchange)) {
            status = 403;
            body = "The web service takes HTTPS only.".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (path.startsWith("/webservice/")) {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            try {
                JSONObject answer;
                synchronized (this) {
                    answer = answer(path.substring("/webservice/".length()), params);
                }
                if (answer == null) {
                    status = 404;
                    answer = refuse("Unknown service.");
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            type = "application/json";
        } else {
            File media = new File(folder, "media").getCanonicalFile();
            File file = new File(media, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(media.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".png") ? "image/png" : "video/mp4";
            } else {
                status = 404;
                body = new byte[0];
                type = "text/plain";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private JSONObject answer(String name, Map<String, String> p) throws JSONException {
        Map<String, String> user = user(p.containsKey("uid") ? p.get("uid") : p.get("umid"));
        switch (name) {
            case "registration":
                return register(p);
            case "login":
                for (Map<String, String> u : users) {
                    if (u.get("um_cnct").equals(p.get("phone")) && u.get("um_psw").equals(p.get("psw"))) {
                        return ok("Login successful.").put("userdata",
                                new JSONArray().put(new JSONObject().put("um_id", u.get("um_id")).put("um_cnct", u.get("um_cnct"))));
                    }
                }
                return refuse("Wrong mobile or password.");
            case "statuscat":
                return ok("").put("cat", rows("status_categories", null, null, "cat_id", "cat_name"));
            case "today_status":
                return ok("").put("userdata", new JSONArray().put(new JSONObject().put("ts_status", catalogue.getString("today_status"))));
            case "status_list":
                return ok("").put("userdata", rows("statuses", "cat_id", p.get("cm_id"), "sm_id", "cat_id", "sm_desc"));
            case "photo_cat":
                return ok("").put("cat", rows("photo_categories", null, null, "lc_id", "lc_name"));
            case "image_list":
                return ok("").put("userdata", rows("photos", "lc_name", p.get("lc_name"), "im_id", "im_path", "im_thumb"));
            case "video_list":
                return ok("").put("userdata", rows("videos", "lc_name", p.get("lc_name"), "vm_id", "vm_name", "vm_thumb", "vm_path"));
            case "fun_zone":
                return ok("").put("userdata", rows("fun_zone", null, null, "fz_id", "fz_thumb", "fz_name", "fz_path"));
            case "notification":
                return ok("").put("userdata", rows("notifications", null, null, "nm_id", "aa_id", "nm_title", "nm_desc"));
            case "total_fetch":
                return ok("").put("task", new JSONArray().put(new JSONObject().put("dt_view", textViews.size())
                        .put("dt_download", photoViews.size()).put("dt_timer", catalogue.getString("timer"))));
        }
        if (user == null) {
            return refuse("Unknown user.");
        }
        String umid = user.get("um_id");
        switch (name) {
            case "allinone":
                return ok("").put("total", points(user, "joins") + points(user, "ref") + points(user, "login") + points(user, "gift"))
                        .put("stat", count(textViews, umid)).put("down", count(photoViews, umid));
            case "statdown_insert":
                if (find("statuses", "sm_id", p.get("smid")) == null) {
                    return refuse("Unknown status.");
                }
                textViews.add(new String[]{umid, p.get("smid")});
                addPoints(user, "gift", 1);
                return ok("View added.");
            case "ask":
                if (p.containsKey("question")) {
                    if (p.get("question").trim().isEmpty()) {
                        return refuse("Enter Question");
                    }
                    questions.add(new String[]{umid, p.get("question"), ""});
                    return ok("Your question is sent.");
                }
                if (find("photos", "im_id", p.get("imid")) == null) {
                    return refuse("Unknown photo.");
                }
                photoViews.add(new String[]{umid, p.get("imid")});
                addPoints(user, "gift", 1);
                return ok("View added.");
            case "ask_fetch":
                JSONArray asked = new JSONArray();
                for (String[] q : questions) {
                    if (q[0].equals(umid)) {
                        asked.put(new JSONObject().put("question", q[1]).put("reply", q[2]));
                    }
                }
                return ok("").put("userdata", asked);
            case "check_insert":
                if (!checkIns.add(umid + " " + LocalDate.now())) {
                    return refuse("You already Check In Today.");
                }
                addPoints(user, "login", 1);
                return ok("Check In Successfull.");
            case "wallet":
                JSONArray wallet = new JSONArray().put(new JSONObject().put("up_id", umid).put("um_id", umid)
                        .put("joins", user.get("joins")).put("ref", user.get("ref"))
                        .put("login", user.get("login")).put("gift", user.get("gift")));
                return ok("").put("product", wallet).put("cat", wallet);
            case "gift_list":
                if (!p.containsKey("gcid")) {
                    return ok("").put("cat", rows("gift_cards", null, null, "gc_id", "aa_id", "gc_point", "gc_inr"));
                }
                if (find("gift_cards", "gc_id", p.get("gcid")) == null) {
                    return refuse("Unknown gift card.");
                }
                giftRequests.add(new String[]{umid, p.get("gcid")});
                return ok("Your request successfully Send.");
            case "history":
                JSONArray history = new JSONArray();
                for (String[] request : giftRequests) {
                    if (request[0].equals(umid)) {
                        JSONObject card = find("gift_cards", "gc_id", request[1]);
                        history.put(new JSONObject().put("gc_id", request[1])
                                .put("gc_point", card.getString("gc_point")).put("gc_inr", card.getString("gc_inr")));
                    }
                }
                return ok("").put("userdata", history);
            case "profile_fetch":
                JSONObject profile = new JSONObject();
                for (String key : new String[]{"um_id", "um_name", "um_mail", "um_cnct", "um_img", "um_psw", "um_refcode", "um_refid"}) {
                    profile.put(key, user.get(key));
                }
                return ok("").put("profile", new JSONArray().put(profile));
            case "profile_update":
                for (String key : new String[]{"um_name", "um_mail", "um_cnct", "um_psw"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                    }
                }
                return ok("Profile updated.");
        }
        return null;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String phone = p.getOrDefault("phone", "").trim();
        String psw = p.getOrDefault("psw", "");
        if (phone.isEmpty() || psw.isEmpty()) {
            return refuse("Enter Mobile and Password.");
        }
        for (Map<String, String> u : users) {
            if (u.get("um_cnct").equals(phone)) {
                return refuse("Mobile already registered.");
            }
        }
        Map<String, String> referrer = null;
        for (Map<String, String> u : users) {
            if (u.get("um_refcode").equals(p.get("ref"))) {
                referrer = u;
            }
        }
        String id = String.valueOf(users.size() + 1);
        Map<String, String> user = new HashMap<>();
        user.put("um_id", id);
        user.put("um_cnct", phone);
        user.put("um_psw", psw);
        user.put("um_name", "");
        user.put("um_mail", "");
        user.put("um_img", "");
        user.put("um_refcode", "WS" + (1000 + users.size() + 1));
        user.put("um_refid", referrer == null ? "" : referrer.get("um_id"));
        user.put("joins", "10");
        user.put("ref", "0");
        user.put("login", "0");
        user.put("gift", "0");
        users.add(user);
        if (referrer != null) {
            addPoints(referrer, "ref", 5);
        }
        return ok("Registration successful.").put("um_id", id).put("um_refcode", user.get("um_refcode"));
    }

    private Map<String, String> user(String umid) {
        for (Map<String, String> u : users) {
            if (u.get("um_id").equals(umid)) {
                return u;
            }
        }
        return null;
    }

    private static int points(Map<String, String> user, String kind) {
        return Integer.parseInt(user.get(kind));
    }

    private static void addPoints(Map<String, String> user, String kind, int points) {
        user.put(kind, String.valueOf(points(user, kind) + points));
    }

    private static int count(List<String[]> records, String umid) {
        int n = 0;
        for (String[] record : records) {
            if (record[0].equals(umid)) {
                n++;
            }
        }
        return n;
    }

    /** The catalogue's rows of one kind, those whose key has the given value, with just the given keys. */
    private JSONArray rows(String kind, String key, String value, String... keys) throws JSONException {
        JSONArray all = catalogue.getJSONArray(kind);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (key == null || row.getString(key).equals(value)) {
                JSONObject picked = new JSONObject();
                for (String k : keys) {
                    picked.put(k, row.getString(k));
                }
                out.put(picked);
            }
        }
        return out;
    }

    private JSONObject find(String kind, String key, String value) throws JSONException {
        JSONArray all = catalogue.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", 1).put("message", message);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("success", 0).put("message", message);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
