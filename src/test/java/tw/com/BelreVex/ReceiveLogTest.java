/*
 * Robolectric tests that the app posts a usage log to the ReceiveLog web service. One test checks
 * the start log (LogID 02, SourceID START, today's date) once a uuid key is saved, and the other
 * checks a read log (LogID 01) naming the issue opened. sentLog waits for the app to ask for
 * BelreVexService and runs it until it stops itself. It then finds the service's request among
 * those the content server recorded, checks the uuid and splits the rest of the query into a map.
 */
package tw.com.BelreVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import infotimes.groupuuid.WMDevices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import contentserver.ContentServer.Request;
import tw.com.ct.app.MyApp;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class ReceiveLogTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits for the app to start BelreVexService, runs it as Android would and gives the log it sent. */
	private Map<String, String> sentLog() throws Exception {
		Intent started = AppDriver.waitFor(() -> AppDriver.startedService(BelreVexService.class), 20000);
		ServiceController<BelreVexService> c = Robolectric.buildService(BelreVexService.class, started).create()
				.startCommand(0, 1);
		AppDriver.waitFor(() -> shadowOf(c.get()).isStoppedBySelf(), 10000);
		Request r = server.await(q -> q.host.startsWith("ws.newsapp.example")
				&& q.path.startsWith("/WS/iphone-app/ReceiveLog.aspx?"), 100);
		assertNotNull(r);
		Map<String, String> query = new HashMap<>();
		// Each name=value pair is split at its first '=', so a value may itself contain '='; a
		// pair with no '=' makes substring throw. Values are compared as sent, without URL
		// decoding.
		for (String p : r.path.substring(r.path.indexOf('?') + 1).split("&")) {
			query.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		// Removing uuid once it is checked leaves the remaining fields, which each test compares
		// as one whole map.
		assertEquals(WMDevices.getWMAppKEY(app, MyApp.APPURL_SCHEME_MYAPP), query.remove("uuid"));
		return query;
	}

	@Test
	public void startLogIsSentWhenTheUuidKeyExists() throws Exception {
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-1");
		AppDriver.launch();

		assertEquals(Map.of("ProductID", "FBA10", "UserID", "", "LogID", "02", "DeviceID", "", "SourceID", "START",
				"SourceDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())), sentLog());
	}

	@Test
	public void readLogIsSentForTheIssueOpened() throws Exception {
		AppDriver.launch();
		Issue2 issue2 = AppDriver.follow(20000);
		issue2.findViewById(R.id.issue).performClick();

		assertEquals(Map.of("ProductID", "FBA10", "UserID", "", "LogID", "01", "DeviceID", "", "SourceID", "ND1210",
				"SourceDate", "2026-12-10"), sentLog());
	}
}
