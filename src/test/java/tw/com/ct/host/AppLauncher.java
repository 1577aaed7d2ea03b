package tw.com.ct.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start on this machine (README: mvn -B test -Dtest=AppLauncher): serves the sample content, lets
 * Robolectric create MyApp and the manifest's launcher activity, follows the activities the app starts and
 * prints each screen reached with its texts.
 */
@RunWith(HostTestRunner.class)
public class AppLauncher {

	@Rule
	public ContentServerRule server = new ContentServerRule();

	@Test
	public void start() {
		Activity screen = AppDriver.launch();
		// The walk ends when the app starts no further activity within 5 s of a screen.
		while (screen != null) {
			// Gives the screen's loads and posted work up to 3 s, so the texts printed are the
			// ones they fill in.
			AppDriver.settle(3000);
			System.out.println("== screen: " + screen.getClass().getName());
			System.out.print(AppDriver.texts(screen.getWindow().getDecorView()));
			Dialog d = AppDriver.dialog();
			if (d != null) {
				System.out.println("== dialog:");
				System.out.print(AppDriver.texts(d.getWindow().getDecorView()));
			}
			// Only activities the app starts are followed.
			Intent next = AppDriver.nextStarted(5000);
			screen = next == null ? null : AppDriver.start(next);
		}
	}
}
