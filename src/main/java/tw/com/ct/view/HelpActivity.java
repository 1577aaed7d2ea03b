/*
 * Shows a full-screen help screen chosen by the layout resource id passed in the "dest" extra. The
 * gallery layout is shown as is, while the summary and section choices share one general layout
 * whose single image is set to a landscape or portrait drawable. The chosen id is kept in a field
 * so onConfigurationChanged can rebuild the orientation-specific image without restarting the
 * activity. A missing bundle or a zero id closes the screen at once.
 */
package tw.com.ct.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import tw.com.melmerio.anr.R;
import tw.com.ct.app.MyApp;

public class HelpActivity extends Activity {

	private ImageButton img;
	int layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before any content view is set, so this comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// getInt returns 0 when "dest" is absent, so a missing key falls through to the finish
			// branch below.
			layout = b.getInt("dest");
			if (layout != 0) {
				if (layout == R.layout.help_issue_gallery) {
					setContentView(layout);
				}
				else if (layout == R.layout.help_summary) {
					setContentView(R.layout.help_general);
					img = findViewById(R.id.helpImg);
					// Orientation is read from MyApp rather than from the current Configuration;
					// landscape picks the _h drawable, anything else the _v one.
					if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						img.setImageResource(R.drawable.summary_h);
					else
						img.setImageResource(R.drawable.summary_v);
				}
				else if (layout == R.layout.help_section) {
					setContentView(R.layout.help_general);
					img = findViewById(R.id.helpImg);
					if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
						img.setImageResource(R.drawable.section_h);
					else
						img.setImageResource(R.drawable.section_v);
				}
			}
			else {
				finish();
			}
		}
		else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The gallery layout has no orientation-dependent image, so only the two general-layout
		// cases are rebuilt; layout stays 0 if onCreate finished early, which skips everything.
		if (layout != 0 && layout != R.layout.help_issue_gallery) {
			if (layout == R.layout.help_summary) {
				setContentView(R.layout.help_general);
				img = findViewById(R.id.helpImg);
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					img.setImageResource(R.drawable.summary_h);
				else
					img.setImageResource(R.drawable.summary_v);
			}
			else if (layout == R.layout.help_section) {
				setContentView(R.layout.help_general);
				img = findViewById(R.id.helpImg);
				if (MyApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					img.setImageResource(R.drawable.section_h);
				else
					img.setImageResource(R.drawable.section_v);
			}
		}
	}

	/**
	 * Public with a View parameter so a view can use it as its click handler; it only closes the
	 * help screen.
	 */
	public void onClose(View v) {
		finish();
	}
}
