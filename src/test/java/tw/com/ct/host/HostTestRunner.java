package tw.com.ct.host;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner for the app's tests. Robolectric 4.18.1 does not create the manifest's providers at
 * app start; this one has them attached before Application.onCreate, as on a device (FirebaseInitProvider,
 * the app's content provider), and clears FirebaseApp's instances left by the previous test in the sandbox.
 */
public class HostTestRunner extends RobolectricTestRunner {

	public HostTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		// FirebaseApp lives in the sandbox's class loader; without clearing, the next test's start
		// would make a second default app.
		loader.loadClass("com.google.firebase.FirebaseApp").getMethod("clearInstancesForTest").invoke(null);
		// AndroidTestEnvironment lives in the sandbox's class loader: reach its setter by reflection
		Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
		// Must precede super.beforeTest, which sets up the application and would otherwise skip
		// the providers.
		env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
