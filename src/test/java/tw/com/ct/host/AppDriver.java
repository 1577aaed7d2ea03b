package tw.com.ct.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Method;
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
		// The condition is tried at least once, even when ms is 0.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = cond.get();
			// Any non-null value other than Boolean.FALSE ends the wait, so a supplier may return
			// a flag or an object.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) throw new AssertionError("app did not get there in " + ms + " ms");
			try {
				// The pause lets background threads post work to the main looper.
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
			// The intent must name an explicit component; an implicit one fails here with
			// NullPointerException.
			Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The intent the home screen starts the manifest's launcher activity with. */
	public static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The manifest's launcher activity, started as the home screen does. */
	public static Activity launch() {
		return start(launchIntent());
	}

	/** Waits for the next activity of this app that the app starts, for at most ms; null when none. */
	public static Intent nextStarted(long ms) {
		try {
			// A timeout gives null instead of an error. Intents without a component are used up
			// and skipped while waiting goes on.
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

	/** The next start of that service the app asked for (others passed over), or null. */
	public static Intent startedService(Class<?> service) {
		Intent i;
		// Services started before the match, and any others, are used up and not seen again.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(service.getName())) return i;
		}
		return null;
	}

	/** No network, as App.isNetworkAvailable() asks it. */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** The image URI the app gave a drawee view (Fresco decodes nothing here). */
	public static String imageUri(View v) {
		try {
			// getMainUri is not public, so it is read by reflection.
			Method main = PipelineDraweeController.class.getDeclaredMethod("getMainUri");
			main.setAccessible(true);
			return String.valueOf(main.invoke(((SimpleDraweeView) v).getController()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The dialog shown last, when it is showing and no progress dialog; else null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Progress dialogs are left out, so a loading spinner never counts as the dialog.
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	/** The texts shown in a view tree, one a line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// Views that are not visible are skipped together with their children, and empty texts are
		// left out.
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
