/*
 * Starts AppTrackerService with the extras of a page-view log and waits for the test content
 * server to receive the matching GET on the tracker host. The device key saved beforehand must
 * appear as the UUID parameter, and every extra must appear as its own query parameter, in a fixed
 * order.
 */
package tw.com.ct.tracking;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import infotimes.groupuuid.WMDevices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tw.com.ct.app.MyApp;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class AppTrackerServiceTest {

	/**
	 * JUnit makes a new test instance, and with it a new server rule, for each test method.
	 */
	@Rule
	public ContentServerRule server = new ContentServerRule();

	/** The page-view log with the extras the article screen (SectionBaseActivity) starts the service with. */
	@Test
	public void pageViewLogIsSentToTheTracker() throws Exception {
		// The expected query starts with UUID=uuid-1, so the key has to be saved under MyApp's
		// scheme before the service starts.
		Application app = RuntimeEnvironment.getApplication();
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-1");
		Intent i = new Intent(app, AppTrackerService.class).putExtra("publishId", "2")
				.putExtra("publishName", "NewsDaily").putExtra("banSeq", "A01").putExtra("xmlItemId", "A01-1")
				.putExtra("title", "Harbor bridge opens").putExtra("publishNo", "20261210");
		// create and then startCommand (flags 0, start id 1) drive the service through its
		// lifecycle as the system would; the request may go out later, hence the wait below.
		Robolectric.buildService(AppTrackerService.class, i).create().startCommand(0, 1);

		// The path is compared with its whole query string, so parameter order and encoding both
		// matter: the spaces of the title arrive as '+'. await gives null when nothing matches
		// within 10000 ms, which fails assertNotNull.
		assertNotNull(server.await(r -> r.method.equals("GET") && r.host.startsWith("ws.tracker.example")
				&& r.path.equals("/WS/DeviceLogService.asmx/AddDevicePVLog_V20150319?UUID=uuid-1&publishID=2"
						+ "&publishName=NewsDaily&banseq=A01&xmlitemid=A01-1&title=Harbor+bridge+opens&PublishNo=20261210"),
				10000));
	}
}
