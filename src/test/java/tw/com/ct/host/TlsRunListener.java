package tw.com.ct.host;

import org.junit.runner.notification.RunListener;

/**
 * Surefire listener (pom: surefire properties, listener): its static block runs once in the test JVM before
 * any test, making the test certificate and fixing the JVM's default TLS (HostTls.prepareJvm).
 */
public class TlsRunListener extends RunListener {

	static {
		try {
			HostTls.prepareJvm();
		} catch (Exception e) {
			// A static block may throw only unchecked errors; failing here stops the run before
			// any test.
			throw new ExceptionInInitializerError(e);
		}
	}
}
