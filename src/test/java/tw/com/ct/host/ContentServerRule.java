package tw.com.ct.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

import com.facebook.imagepipeline.core.NativeCodeSetup;

import contentserver.ContentServer;
import contentserver.ContentServer.Request;
import tw.com.ct.app.MyApp;
import tw.com.ct.view.issue.Issue2;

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
		// Clears the previous test's cache and statics before this test's content is set up.
		freshStart();
		content = Files.createTempDirectory("content");
		// A missing source folder leaves the served folder empty, so every request answers 404.
		if (Files.isDirectory(source)) {
			try (Stream<Path> files = Files.walk(source)) {
				// Files.walk lists a folder before what it holds, so each folder exists before its
				// files are copied in.
				for (Path f : (Iterable<Path>) files::iterator) {
					// Resolved by its string, so the source and the copy need not share a file
					// system provider.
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
		// Resets the app's statics before the server goes, so the next test starts afresh.
		freshStart();
		server.stop();
		try (Stream<Path> files = Files.walk(content)) {
			// Reverse order deletes a folder's contents before the folder, since only an empty
			// folder can be deleted.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			// a temporary folder left behind
		}
	}

	/** Each test starts the app afresh: its statics and cache folder outlive a test in this JVM. */
	private static void freshStart() {
		MyApp.DeleteFile(new File(MyApp.getCacheDirPath()));
		Issue2.setBrandListCurPosition(0);
		Issue2.setGroupListCurPosition(0);
		MyApp.SHOW_AD = false;
		MyApp.AD_ALREADY_SHOW = false;
		MyApp.AD_SUMMARY_SHOW = false;
		ShadowGoogleApiAvailability.answer = null;
		// Fresco's native transcoder is an Android binary, not on this JVM: its Java one lets fetches finish
		NativeCodeSetup.setUseNativeCode(false);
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
		// The first path segment is the host name, as in the content folder.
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
		// A do-while checks at least once, so a timeout of 0 still finds a request already sent.
		do {
			// Returns the first match in the server's request order; polls every 20 ms.
			for (Request r : server.requests()) if (match.test(r)) return r;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}
}
