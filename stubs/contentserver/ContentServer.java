package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app calls (publishers' issue lists, pages and images, push list, products,
 * log, tracking and registration services): those are outside and can't be had.
 * Serves files from a content folder laid out as root/host/path (host from the Host header without the port,
 * query string ignored), over http and https on loopback. One rule: a file answers 200 with its bytes,
 * anything else 404. Every request is recorded (method, host, path with query, body) for tests to read.
 */
public class ContentServer {

	/** One request as received. */
	public static final class Request {
		public final String method, host, path, body;

		Request(String method, String host, String path, String body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.body = body;
		}

		@Override
		public String toString() {
			return method + " " + host + path + (body.isEmpty() ? "" : " [" + body + "]");
		}
	}

	private final Path root;
	private final List<Request> requests = new ArrayList<>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;

	/** root: the content folder, holding one folder per host name. */
	public ContentServer(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	public Path root() {
		return root;
	}

	/** Listens on 80 (http) and 443 (https, with ssl). */
	public void start(SSLContext ssl) throws IOException {
		start(80, 443, ssl);
	}

	/** Listens on loopback; ssl null or httpsPort 0 leaves https off. */
	public synchronized void start(int httpPort, int httpsPort, SSLContext ssl) throws IOException {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress lo = InetAddress.getLoopbackAddress();
		try {
			http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
			http.createContext("/", this::handle);
			http.setExecutor(pool);
			http.start();
			if (ssl != null && httpsPort != 0) {
				https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", this::handle);
				https.setExecutor(pool);
				https.start();
			}
		} catch (IOException | RuntimeException e) {
			stop();
			throw e;
		}
	}

	public synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
		pool = null;
	}

	/** A copy of the requests so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			synchronized (requests) {
				requests.add(new Request(ex.getRequestMethod(), host, path, body));
			}

			// only files under root/host: no way out of the host's folder with ".."
			Path hostDir = root.resolve(host).normalize();
			Path file = root.resolve(host + uri.getPath()).normalize();
			boolean inside = !host.isEmpty() && root.equals(hostDir.getParent()) && file.startsWith(hostDir);
			if (!inside || !Files.isRegularFile(file)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = Files.readAllBytes(file);
			ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(200, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
			if (!head) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			}
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
			case "xml": return "text/xml; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			case "html": case "htm": return "text/html; charset=utf-8";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			default: return "application/octet-stream";
		}
	}
}
