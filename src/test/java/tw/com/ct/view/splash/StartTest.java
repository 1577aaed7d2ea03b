package tw.com.ct.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import tw.com.ct.host.AppDriver;
import tw.com.ct.host.ContentServerRule;
import tw.com.ct.host.HostTestRunner;
import tw.com.ct.view.issue.Issue2;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class StartTest {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void splashLoadsTheIssueListAndOpensIssue2() {
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof MySplash);

		Issue2 issue2 = AppDriver.follow(20000);
		assertEquals("NewsDaily", ((TextView) issue2.findViewById(R.id.issue_name)).getText().toString());
		assertEquals("20261210", ((TextView) issue2.findViewById(R.id.issue_date)).getText().toString());
	}

	@Test
	public void missingIssueListShowsTheErrorDialog() throws Exception {
		server.remove("pad.newsdaily.example/action/ipadcover1.xml");
		AppDriver.launch();

		Dialog error = AppDriver.waitFor(AppDriver::dialog, 20000);
		assertNotNull(error);
		assertTrue(AppDriver.texts(error.getWindow().getDecorView()).contains("ipadcover1.xml"));
		assertNull(AppDriver.nextStarted(500));
	}
}
