package tw.com.ct.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host shadow of Play services' availability check: it answers as Play services does (9 here: no Play Store),
 * unless a test sets the answer of a device that has them.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

	/** A test's answer (e.g. ConnectionResult.SUCCESS); null leaves it to Play services. */
	public static Integer answer;

	/**
	 * The GoogleApiAvailability instance this shadow stands in for.
	 */
	@RealObject
	private GoogleApiAvailability real;

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		// Null calls the real method through the reflector, which bypasses this shadow, so there
		// is no recursion.
		return answer != null ? answer : reflector(Real.class, real).isGooglePlayServicesAvailable(context);
	}

	@ForType(GoogleApiAvailability.class)
	interface Real {
		/**
		 * Direct calls the original code, not this shadow's method.
		 */
		@Direct
		int isGooglePlayServicesAvailable(Context context);
	}
}
