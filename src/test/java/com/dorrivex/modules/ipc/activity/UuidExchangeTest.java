/*
 * Robolectric tests of how the app exchanges a uuid with other apps. A view request, or a
 * FanBaoUUIDService start, that names a package sends the saved key back as an ACTION_SEND text
 * intent to that package's UrlActivity. An ACTION_SEND the app receives stores the uuid and opens
 * MySplash. A package signed with another key gets nothing. Before each test, two apps are
 * installed in the package manager, one whose signature matches this app's and one whose does not;
 * the helpers then deliver intents and read the next activity the app starts.
 */
package com.dorrivex.modules.ipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import infotimes.groupuuid.WMDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tw.com.ct.app.MyApp;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.service.FanBaoUUIDService;
import tw.com.ct.view.splash.MySplash;

@RunWith(HostTestRunner.class)
public class UuidExchangeTest {

	private static final String OTHER = "tw.com.other.app";
	private static final String STRANGER = "com.stranger.app";

	private final Application app = RuntimeEnvironment.getApplication();

	/** This app and OTHER are signed with the group's key, STRANGER with its own. */
	@Before
	public void installApps() {
		// The same Signature is set on this app and on OTHER, so their signatures compare equal;
		// STRANGER gets a different one, and that is the only thing that separates the two
		// packages in these tests.
		Signature group = new Signature("0a1b2c");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { group };
		for (String p : new String[] { OTHER, STRANGER }) {
			PackageInfo info = new PackageInfo();
			info.packageName = p;
			info.signatures = new Signature[] { p.equals(OTHER) ? group : new Signature("3d4e5f") };
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	/** Sends an implicit intent to this app, as another app does: Android picks the activity by its filters. */
	private void deliver(Intent i) {
		// setPackage limits resolveActivity to this package's manifest filters, which match on
		// action, data and type; setClassName then makes the intent explicit so AppDriver.start
		// can build the matched activity.
		ActivityInfo a = app.getPackageManager().resolveActivity(i.setPackage(app.getPackageName()), 0).activityInfo;
		AppDriver.start(i.setClassName(a.packageName, a.name));
	}

	/** The uuid answer sent to the other app's UrlActivity. */
	private static void assertAnswer(String uuid) {
		Intent answer = AppDriver.nextStarted(1000);
		assertEquals(OTHER + "/" + UrlActivity.class.getName(), answer.getComponent().flattenToString());
		assertEquals(Intent.ACTION_SEND, answer.getAction());
		assertEquals("text/plain", answer.getType());
		assertEquals(uuid, answer.getStringExtra("uuid"));
	}

	@Test
	public void viewRequestIsAnsweredWithThisAppsUuid() {
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-1");
		deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("wmapp001://wmappid")).putExtra("packageName", OTHER));
		assertAnswer("uuid-1");
	}

	@Test
	public void appSignedWithAnotherKeyGetsNoUuid() {
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-4");
		deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("wmapp001://wmappid")).putExtra("packageName", STRANGER));
		// The service path is run as well, so the test shows that neither the activity nor the
		// service answers STRANGER within the wait.
		Robolectric.buildService(FanBaoUUIDService.class,
				new Intent().setClassName(app, FanBaoUUIDService.class.getName()).putExtra("packageName", STRANGER))
				.create().startCommand(0, 1);
		assertNull(AppDriver.nextStarted(1000));
	}

	@Test
	public void uuidSentIsSavedAndTheAppStarts() {
		deliver(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("uuid", "uuid-2"));
		assertEquals("uuid-2", WMDevices.getWMAppKEY(app, MyApp.APPURL_SCHEME_MYAPP));
		assertEquals(MySplash.class.getName(), AppDriver.nextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void fanBaoUuidServiceAnswersWithItsScheme() {
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-3");
		Robolectric.buildService(FanBaoUUIDService.class,
				new Intent().setClassName(app, FanBaoUUIDService.class.getName()).putExtra("packageName", OTHER))
				.create().startCommand(0, 1);
		assertAnswer("uuid-3");
	}
}
