package tw.com.ct.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as Android would under Robolectric: runs the main looper while the app's background
 * tasks (AsyncTask, OkHttp, threads) work, and starts the activities it asks for.
 */
public class AppDriver {

	/** Runs the main looper until cond gives a value other than null or false, for at most ms. */
	public static <T> T waitFor(Supplier<T> cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = cond.get();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) throw new AssertionError("app did not get there in " + ms + " ms");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for ms, so that the app settles. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates and shows the activity an intent names, as Android does for startActivity. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) {
		try {
			Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The manifest's launcher activity, started as the home screen does. */
	public static Activity launch() {
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(i);
	}

	/** Waits for the next activity of this app that the app starts, for at most ms; null when none. */
	public static Intent nextStarted(long ms) {
		try {
			return waitFor(() -> {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// system screens (permission requests, other apps) are not this app's
				return i == null || i.getComponent() != null ? i : null;
			}, ms);
		} catch (AssertionError e) {
			return null;
		}
	}

	/** Waits for the next activity the app starts and starts it. */
	public static <A extends Activity> A follow(long ms) {
		Intent i = nextStarted(ms);
		if (i == null) throw new AssertionError("no activity started in " + ms + " ms");
		return start(i);
	}

	/** The dialog shown last, when it is showing and no progress dialog; else null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	/** The texts shown in a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}
}
