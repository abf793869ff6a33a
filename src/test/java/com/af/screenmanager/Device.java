/*
 * Prepares the Robolectric environment the screen tests run in, then drives it from inside each
 * test. ready() starts RentalsServer, makes AsyncTasks run inline, turns on the network and both
 * location providers, reports a fix at LAT/LON, and resets the app's static search state and
 * token. Every test therefore starts from the same point, and ready() belongs in each test's setup
 * before any screen is built. During a test, setConnected, setProviders and fix change the
 * shadowed system services. next() launches whatever activity was last requested, settle() drains
 * the main looper, and texts() reads back what a view tree shows.
 */
package com.af.screenmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rentals.stub.RentalsServer;

/** The device's part for tests and the start: network, location fix, the rentals stand-in, screens. */
public class Device {

	/**
	 * These are the coordinates ready() reports as the fix, so a location search built after setup
	 * asks for lat=30.2672/lon=-97.7431.
	 */
	public static final double LAT = 30.2672, LON = -97.7431;

	/** Network on, both location providers on with a fix, install-time permissions, stand-in serving. */
	public static Application ready() {
		Application app = RuntimeEnvironment.getApplication();
		RentalsServer.start();
		// AsyncTasks run their background part at once; their results then wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		setConnected(true);
		setProviders(true);
		// The fix only reaches listeners already registered, so a screen built after ready() needs
		// its own fix() call to get a location.
		fix(LAT, LON);
		// What the splash sets up, for tests that open a screen directly.
		Constants.omnitureTag(app, app);
		Constants.setCustomFont(app);
		// A fresh process: the app's statics as they start, no token yet.
		ResultListScreen.apartments = new Vector<ApartmentListDetails>();
		ResultListScreen.resultLisUrl = "";
		ResultListScreen.searchKeyWord = "";
		// These values hold for every test, so a test that changes one, such as sortTag, gets it
		// back at the next ready().
		ResultListScreen.sortTag = "sort=distance";
		ResultListScreen.pageprev = 1;
		ResultListScreen.pagenow = 2;
		SearchScreen.persistKeyword = null;
		Constants.actionBar_ResultClickFlag = false;
		AuthenticationManager.setTokenNull();
		// The logs are cleared at the very end, so the request log a test reads holds only
		// requests made after setup.
		RentalsServer.requests().clear();
		RentalsServer.cleartext().clear();
		return app;
	}

	/** Turns both mobile data and Wi-Fi on or off. */
	public static void setConnected(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types get the same state and are always marked available, so only the connected or
		// disconnected state differs between on and off.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
	}

	public static void setProviders(boolean on) {
		// GPS and network are switched together; there is no way here to turn just one off.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** The device reports a location fix to the listeners registered by then. */
	public static void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix is always tagged as GPS and stamped with the current wall-clock time.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Runs the main looper a while, so posted work and background image loads settle. */
	public static void settle() {
		// Twenty rounds of idle plus a 10 ms sleep give work on other threads about 200 ms to post
		// back to the main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and skips the final idle.
				return;
			}
		}
		// The last idle runs whatever the final sleep let in.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the given one last asked for, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The activity's own started intents are checked first, then the application's, for starts
		// made through the application context.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// A missing start, or one for another class, fails with the actual intent in the message
		// instead of building the wrong screen.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// setup() takes the new activity through create, start and resume, and settle() then lets
		// its first loads finish.
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	/** Every text the view tree shows, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is INVISIBLE or GONE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, and the order is depth first: a parent comes before its
		// children, and children follow index order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
