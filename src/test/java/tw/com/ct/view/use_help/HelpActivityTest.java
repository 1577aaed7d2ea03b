/*
 * Tests HelpActivity opened with a "dest" layout id: the picture it shows depends on dest and on
 * the orientation, and tapping the picture closes the screen.
 */
package tw.com.ct.view.use_help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tw.com.ct.host.AppDriver;
import tw.com.ct.host.HostTestRunner;
import tw.com.melmerio.anr.R;

@RunWith(HostTestRunner.class)
public class HelpActivityTest {

	/** The intent the page viewer's and the article screen's onHelp start. */
	private static HelpActivity help(int dest) {
		Intent i = new Intent();
		i.putExtra("dest", dest);
		i.setClass(RuntimeEnvironment.getApplication(), HelpActivity.class);
		return AppDriver.start(i);
	}

	private static int picture(HelpActivity help) {
		// The resource id the help button's drawable was made from, as the Robolectric shadow
		// records it.
		return shadowOf(((ImageButton) help.findViewById(R.id.helpImg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pageViewerHelpShowsThePortraitPictureAndCloses() {
		HelpActivity help = help(R.layout.help_summary);
		assertEquals(R.drawable.summary_v, picture(help));

		help.findViewById(R.id.helpImg).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void articleHelpInLandscapeShowsTheLandscapePicture() {
		RuntimeEnvironment.setQualifiers("+land");
		// The qualifiers must be set before the activity starts, so help() is called after
		// setQualifiers.
		assertEquals(R.drawable.section_h, picture(help(R.layout.help_section)));
	}
}
