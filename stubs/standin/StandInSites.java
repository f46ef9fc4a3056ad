/*
 * Stand-in for the manga sites the sources read and for the app's backend, which can't be reached
 * here. One server answers every host on 127.0.0.1 (port 80 for http, 443 for https), from a small
 * catalogue of its own, and computes each answer from the request: the query, category, page,
 * manga and chapter, in the markup or JSON that the source's parser reads. Page images are small
 * PNGs drawn from their path. The hosts reach it through the JVM's hosts file and a trusted
 * certificate (see tools/standin.sh); start it alone with tools/standin.sh run.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInSites {
    static final int PAGE_SIZE = 6;
    static final int CHAPTERS = 3;
    static final int PAGES = 3;
    static final String[] GENRES = {"Action", "Comedy", "Romance", "Fantasy"};

    /** One manga of the catalogue; every site lists the same ones. */
    static final class Manga {
        final int index;
        final String title;
        final String author;
        final int[] genres;

        Manga(int index, String title, String author, int... genres) {
            this.index = index;
            this.title = title;
            this.author = author;
            this.genres = genres;
        }

        String slug(String separator) {
            return title.toLowerCase(Locale.ROOT).replace(" ", separator);
        }

        String description() {
            return title + " is a story of " + GENRES[genres[0]].toLowerCase(Locale.ROOT) + " by " + author + ".";
        }

        boolean has(int genre) {
            for (int g : genres) {
                if (g == genre) {
                    return true;
                }
            }
            return false;
        }

        String uuid() {
            return UUID.nameUUIDFromBytes(title.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }

    static final List<Manga> CATALOGUE = List.of(
            new Manga(0, "Sky Pirates", "Mara Lind", 0, 3),
            new Manga(1, "Lunch Club", "Ken Aoki", 1),
            new Manga(2, "Blade Hearts", "Rui Sato", 0, 2),
            new Manga(3, "Moon Garden", "Ines Roy", 3, 2),
            new Manga(4, "Office Pranks", "Tom Vela", 1, 3),
            new Manga(5, "Star Seeds", "Ada Moss", 3, 0),
            new Manga(6, "Iron Chef Kid", "Leo Park", 1),
            new Manga(7, "Glass Wings", "Nia Holt", 3),
            new Manga(8, "River Song", "Eva Cruz", 2),
            new Manga(9, "Night Watch", "Sam Reyes", 0),
            new Manga(10, "Frost Kingdom", "Ole Berg", 3, 0),
            new Manga(11, "Tea Time", "Mei Lin", 1, 2),
            new Manga(12, "Dragon Post", "Kai Dorn", 3));

    /** The category tokens each site's category arrays send, in the order of GENRES. */
    static final String[][] CATEGORY_TOKENS = {
            {"Action", "action", "Azione", "Acción", "4e70e91bc092255ef70016f8", "2"},
            {"Comedy", "comedy", "Commedia", "Comedia", "Comédie", "4e70e91ec092255ef700178d", "6", "5"},
            {"Romance", "romance", "Romantico", "4e70ea8cc092255ef70021d1", "27", "32"},
            {"Fantasy", "fantasy", "Fantasía", "Fantastique", "4e70e91cc092255ef7001730", "12", "10"}};

    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in sites listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    /** Starts the server once per process; a server already listening on the ports is kept. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            listen(new ServerSocket(80, 50, loopback));
            listen(sslContext().getServerSocketFactory().createServerSocket(443, 50, loopback));
        } catch (BindException alreadyRunning) {
            // another process of this project already serves the sites
        }
        started = true;
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stand-in sites");
        thread.setDaemon(true);
        return thread;
    });

    private static void listen(ServerSocket server) {
        WORKERS.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    WORKERS.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** A request as the sites read it. */
    static final class Req {
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String cookie;

        Req(String target, Map<String, String> headers, byte[] body) {
            host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // Read as sent: a path may start with "//".
            int query = target.indexOf('?');
            path = (query < 0 ? target : target.substring(0, query)).replaceAll("/{2,}", "/");
            cookie = headers.get("cookie");
            parse(query < 0 ? null : target.substring(query + 1));
            parse(new String(body, StandardCharsets.UTF_8));
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        int page() {
            String page = params.get("page");
            return page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        }

        /** The last path segment, decoded. */
        String last() {
            String[] parts = path.split("/");
            return URLDecoder.decode(parts.length == 0 ? "" : parts[parts.length - 1], StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", ("<html><head></head><body>\n" + html + "\n</body></html>").getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Answer NOT_FOUND = new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));

    /** For tests only: while down, every site answers 503, as an unreachable site would fail. */
    public static void setDownForTest(boolean down) {
        System.setProperty("standin.down", String.valueOf(down));
    }

    /** For tests only: while slow, every site takes a second to answer. */
    public static void setSlowForTest(boolean slow) {
        System.setProperty("standin.slow", String.valueOf(slow));
    }

    /** One HTTP/1.1 exchange per connection: the request line, headers and body, then the answer. */
    private static void serve(Socket socket) {
        try (Socket open = socket; InputStream in = new BufferedInputStream(open.getInputStream()); OutputStream out = open.getOutputStream()) {
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                // A header name sent more than once keeps only its last value in this stub, while
                // HTTP treats repeated fields as one comma-separated list.
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            // Only a Content-Length body is read here, so a request sent with Transfer-Encoding:
            // chunked arrives with no body and no body parameters, while an HTTP/1.1 server must
            // accept chunked request bodies.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            if (Boolean.getBoolean("standin.slow")) {
                java.util.concurrent.locks.LockSupport.parkNanos(1_000_000_000L);
            }
            Answer answer;
            try {
                Req req = new Req(requestLine[1], headers, body);
                answer = Boolean.getBoolean("standin.down") ? new Answer(503, "text/plain", new byte[0])
                        : req.path.endsWith(".png") ? new Answer(200, "image/png", png(req.host + req.path)) : route(req);
            } catch (RuntimeException e) {
                answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            out.write(("HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + answer.type
                    + "\r\nContent-Length: " + answer.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(answer.body);
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    static Answer route(Req req) {
        switch (req.host) {
            case "www.mangaeden.com":
                return MangaEden.answer(req);
            case "mangadex.org":
                return MangaDex.answer(req);
            case "inmanga.com":
                return InManga.answer(req);
            case "www.norlaza-vf.com":
                return Norlaza.answer(req);
            case "fanfox.net":
                return Fanfox.answer(req);
            case "bato.to":
            case "mangawindow.net":
                return Bato.answer(req);
            case "mangakakalot.com":
            case "manganelo.com":
                return Kakalot.answer(req);
            case "www.mangareader.net":
                return MangaReader.answer(req);
            case "app-server.example":
                return Backend.answer(req);
            default:
                return req.host.endsWith("ninemanga.com") ? NineManga.answer(req) : NOT_FOUND;
        }
    }

    // ----- shared rules of the catalogue -----

    static int genreOf(String token) {
        for (int g = 0; g < CATEGORY_TOKENS.length; g++) {
            for (String t : CATEGORY_TOKENS[g]) {
                if (t.equalsIgnoreCase(token)) {
                    return g;
                }
            }
        }
        return -1;
    }

    static List<Manga> inGenre(String token) {
        int genre = genreOf(token);
        List<Manga> found = new ArrayList<>();
        for (Manga manga : CATALOGUE) {
            if (manga.has(genre)) {
                found.add(manga);
            }
        }
        return found;
    }

    /** Manga whose title (or, with byAuthor, author) holds the words, '+', '_' and spaces alike. */
    static List<Manga> matching(String query, boolean byAuthor) {
        String wanted = query.replace('+', ' ').replace('_', ' ').trim().toLowerCase(Locale.ROOT);
        List<Manga> found = new ArrayList<>();
        for (Manga manga : CATALOGUE) {
            String text = (byAuthor ? manga.author : manga.title).toLowerCase(Locale.ROOT);
            if (!wanted.isEmpty() && text.contains(wanted)) {
                found.add(manga);
            }
        }
        return found;
    }

    static Manga bySlug(String slug, String separator) {
        for (Manga manga : CATALOGUE) {
            if (manga.slug(separator).equalsIgnoreCase(slug) || manga.title.equalsIgnoreCase(slug)) {
                return manga;
            }
        }
        return null;
    }

    static <T> List<T> pageOf(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static boolean hasPage(List<?> all, int page) {
        return page >= 1 && (page - 1) * PAGE_SIZE < all.size();
    }

    static String each(List<Manga> mangas, Function<Manga, String> item) {
        StringBuilder html = new StringBuilder();
        for (Manga manga : mangas) {
            html.append(item.apply(manga)).append('\n');
        }
        return html.toString();
    }

    static String eachChapter(Function<Integer, String> item, boolean newestFirst) {
        StringBuilder html = new StringBuilder();
        for (int i = 1; i <= CHAPTERS; i++) {
            html.append(item.apply(newestFirst ? CHAPTERS + 1 - i : i)).append('\n');
        }
        return html.toString();
    }

    static String eachPage(Function<Integer, String> item) {
        StringBuilder html = new StringBuilder();
        for (int p = 1; p <= PAGES; p++) {
            html.append(item.apply(p)).append('\n');
        }
        return html.toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A small solid PNG whose colour follows its path. */
    static byte[] png(String key) {
        int width = 48;
        int height = 64;
        int rgb = key.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(name);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
