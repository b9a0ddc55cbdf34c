package com.cydaren.sportswhere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * What the tests share: the backend stand-in, a device location, and waiting for the app's
 * AsyncTasks (real background threads whose onPostExecute runs when the main looper is idled).
 */
public final class TestSupport {
	/** Tiananmen, Beijing. */
	public static final double LAT = 39.9087, LON = 116.3975;

	private TestSupport() {
	}

	/** Starts the backend stand-in and gives the device its location, as a phone with GPS has. */
	public static void device() {
		BackendServer.ensureRunning();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LON);
		location.setTime(System.currentTimeMillis());
		// The provider is enabled first, so the simulated fix goes to a GPS provider that is on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
	}

	/** Stops the backend stand-in, as when the phone loses its network; device() starts it again, from its seed. */
	public static void backendDown() {
		// Matches the JVM that ensureRunning starts, which has the server's class name in its
		// command line.
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(BackendServer.class.getName()))
				.forEach(p -> {
					p.destroy();
					// Waits for the exit so the ports are free; otherwise device() could still
					// find port 80 listening and start nothing.
					p.onExit().join();
				});
	}

	/** Logs in through LoginActivity as the user of this email and password; returns the app. */
	public static SportsWhereApplication login(String email, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_user_name)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		SportsWhereApplication app = (SportsWhereApplication) login.getApplication();
		// Login completes asynchronously, so the click alone does not make the app logged in.
		waitFor(app::isLogin);
		return app;
	}

	/** Idles the main looper until done holds, failing after 20 seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		// Idles once before the first check, so results that are already posted count even when no
		// wait is needed.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The sleep gives the AsyncTask threads time to finish. The idle after it runs any
				// onPostExecute they have posted meanwhile.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
