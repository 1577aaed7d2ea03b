package tw.com.ct.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

import contentserver.ContentServer;
import contentserver.ContentServer.Request;

/**
 * JUnit rule: for each test, copies the sample content (src/test/resources/content, laid out as host/path,
 * or a folder given) to a temporary folder the test may change, serves it with the stand-in ContentServer on
 * ports 80 and 443, and stops it after. Its https context is made here, inside the Robolectric test.
 */
public class ContentServerRule extends ExternalResource {

	private final Path source;
	private Path content;
	private ContentServer server;

	public ContentServerRule() {
		this(HostTls.baseDir().resolve("src/test/resources/content"));
	}

	public ContentServerRule(Path source) {
		this.source = source;
	}

	@Override
	protected void before() throws Throwable {
		content = Files.createTempDirectory("content");
		if (Files.isDirectory(source)) {
			try (Stream<Path> files = Files.walk(source)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Path to = content.resolve(source.relativize(f).toString());
					if (Files.isDirectory(f)) Files.createDirectories(to);
					else Files.copy(f, to);
				}
			}
		}
		server = new ContentServer(content);
		server.start(HostTls.serverContext());
	}

	@Override
	protected void after() {
		server.stop();
		try (Stream<Path> files = Files.walk(content)) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// a temporary folder left behind
		}
	}

	public ContentServer server() {
		return server;
	}

	/** This test's copy of the content folder. */
	public Path content() {
		return content;
	}

	/** Puts (or replaces) a file, e.g. put("pad.newsdaily.example/list.xml", xml). */
	public void put(String hostPath, String text) throws IOException {
		Path f = content.resolve(hostPath);
		Files.createDirectories(f.getParent());
		Files.write(f, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Removes a file, so the server answers 404 for it. */
	public void remove(String hostPath) throws IOException {
		Files.deleteIfExists(content.resolve(hostPath));
	}

	public List<Request> requests() {
		return server.requests();
	}

	public void clearRequests() {
		server.clearRequests();
	}

	/** Waits up to timeoutMs for a request that matches (the app sends from background threads); null if none. */
	public Request await(Predicate<Request> match, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (Request r : server.requests()) if (match.test(r)) return r;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}
}
