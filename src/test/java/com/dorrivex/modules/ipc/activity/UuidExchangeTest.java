package com.dorrivex.modules.ipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import infotimes.groupuuid.WMDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tw.com.ct.app.MyApp;
import tw.com.ct.host.AppDriver;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.service.FanBaoUUIDService;
import tw.com.ct.view.splash.MySplash;

@RunWith(HostTestRunner.class)
public class UuidExchangeTest {

	private static final String OTHER = "tw.com.other.app";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends an implicit intent to this app, as another app does: Android picks the activity by its filters. */
	private void deliver(Intent i) {
		ActivityInfo a = app.getPackageManager().resolveActivity(i.setPackage(app.getPackageName()), 0).activityInfo;
		AppDriver.start(i.setClassName(a.packageName, a.name));
	}

	/** The same from an app that asks for a result: Android then tells the activity the caller's package. */
	private void deliver(Intent i, String caller) {
		ActivityInfo a = app.getPackageManager().resolveActivity(i.setPackage(app.getPackageName()), 0).activityInfo;
		assertEquals(UrlActivity.class.getName(), a.name);
		ActivityController<UrlActivity> c = Robolectric.buildActivity(UrlActivity.class, i.setClassName(a.packageName, a.name));
		shadowOf(c.get()).setCallingPackage(caller);
		c.setup();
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
		deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("wmapp001://wmappid")).putExtra("packageName", OTHER), OTHER);
		assertAnswer("uuid-1");
	}

	@Test
	public void viewRequestOfAnAppThatDidNotAskForAResultIsNotAnswered() {
		WMDevices.saveWMAppKey(app, MyApp.APPURL_SCHEME_MYAPP, "uuid-4");
		deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("wmapp001://wmappid")).putExtra("packageName", OTHER));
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
