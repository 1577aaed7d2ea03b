package tw.com.ct.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Test TLS for the stand-in content server: a self-signed key whose SAN holds every name in the hosts file
 * (keystore.p12), and a trust store holding its certificate (javax.net.ssl.trustStore), both made with keytool.
 * No state of its own: the test JVM's listener and the Robolectric sandbox each load this class.
 */
public final class HostTls {

	/**
	 * One password for both stores and the key; prepareJvm also gives it as trustStorePassword.
	 */
	public static final String PASSWORD = "changeit";
	private static final String ALIAS = "contentserver";

	private HostTls() {
	}

	/** The project folder (surefire's basedir, else the working folder). */
	public static Path baseDir() {
		return Paths.get(System.getProperty("basedir", System.getProperty("user.dir")));
	}

	public static Path hostsFile() {
		String p = System.getProperty("jdk.net.hosts.file");
		return p != null ? Paths.get(p) : baseDir().resolve("src/test/resources/hosts");
	}

	/** The trust store surefire's argLine names, else target/stub-tls/truststore.p12. */
	public static Path trustStore() {
		String p = System.getProperty("javax.net.ssl.trustStore");
		return p != null ? Paths.get(p) : baseDir().resolve("target/stub-tls/truststore.p12");
	}

	/** The server's key, beside the trust store. */
	public static Path keyStore() {
		return trustStore().resolveSibling("keystore.p12");
	}

	/** Every host name in the hosts file. */
	public static List<String> hostNames() throws IOException {
		List<String> names = new ArrayList<>();
		for (String line : Files.readAllLines(hostsFile(), StandardCharsets.UTF_8)) {
			String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
			// Blank lines and lines holding only an address add nothing.
			if (f.length > 1) names.addAll(Arrays.asList(f).subList(1, f.length));
		}
		return names;
	}

	/** Makes keystore.p12 and the trust store anew (once a run, from the listener). */
	public static synchronized void makeStores() throws IOException, InterruptedException {
		Path trust = trustStore().toAbsolutePath(), key = keyStore().toAbsolutePath();
		Path cert = trust.resolveSibling("contentserver.cer");
		// The stores are deleted next, so the JDK's own store is refused rather than wiped.
		if (trust.getFileName().toString().equals("cacerts"))
			throw new IllegalStateException("javax.net.ssl.trustStore names the JDK's own store: " + trust);
		Files.createDirectories(trust.getParent());
		// keytool refuses to generate a key for an alias already in the store, so all three start
		// anew.
		for (Path p : new Path[] { trust, key, cert }) Files.deleteIfExists(p);
		StringBuilder san = new StringBuilder("ip:127.0.0.1");
		for (String h : hostNames()) san.append(",dns:").append(h);
		keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=content-server", "-ext", "SAN=" + san, "-storetype", "PKCS12",
				"-keystore", key.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-alias", ALIAS, "-keystore", key.toString(), "-storepass", PASSWORD,
				"-file", cert.toString());
		keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cert.toString(), "-storetype", "PKCS12",
				"-keystore", trust.toString(), "-storepass", PASSWORD);
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Output is read before waitFor, so a full pipe can't block keytool; errors are merged
		// into it.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A non-zero exit carries keytool's output in the message.
		if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
	}

	/**
	 * Before any test: makes the stores, points the JVM's trust at them (unless the argLine did) and fixes the
	 * default TLS (context, HttpsURLConnection's factory, one socket), so Firebase's background HTTPS calls
	 * racing Robolectric's Conscrypt setup can't break JDK TLS later.
	 */
	public static void prepareJvm() throws Exception {
		makeStores();
		// The default trust manager reads these properties when first built, so they are set
		// before the calls below.
		if (System.getProperty("javax.net.ssl.trustStore") == null)
			System.setProperty("javax.net.ssl.trustStore", trustStore().toAbsolutePath().toString());
		if (System.getProperty("javax.net.ssl.trustStorePassword") == null)
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		// These calls build the default context and socket factory now, before any test runs.
		SSLContext.getDefault();
		HttpsURLConnection.getDefaultSSLSocketFactory();
		// Making one socket completes the factory's lazy setup.
		SSLSocketFactory.getDefault().createSocket().close();
	}

	/**
	 * The https server's SSLContext for keystore.p12. Call it inside the Robolectric test (a rule, @Before):
	 * there SSLContext.getInstance("TLS") is Conscrypt's; a SunJSSE context made outside fails.
	 */
	public static SSLContext serverContext() throws IOException, GeneralSecurityException, InterruptedException {
		// Without the listener, the stores are made here instead.
		if (!Files.isRegularFile(keyStore())) makeStores(); // run without the listener (an IDE)
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore())) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		// No trust managers: the server asks for no client certificate; null random takes the
		// default.
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
