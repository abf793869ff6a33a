/*
 * Drives the app's launch and home screen under Robolectric, with Device.ready() preparing each
 * test. The first test lets SplashScreenActivity run, takes the SearchScreen it moves on to, and
 * checks the screen metrics, the analytics tag, the home texts and a logged page view. The second
 * opens the home "More" popup, checks what it hangs from and what it lists, and follows its
 * Favorites row. Analytics are read back as the log lines the AppMeasurement stub writes under its
 * own tag.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.af.utils.Constants;
import com.af.utils.ScreenDisplayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** J1 start, J14 the home "More" popup, J16 analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Device.ready();
	}

	@Test
	public void splashOpensHomeAndSetsUpAnalytics() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Real time passes so the splash can move on before Device.next looks for the screen it
		// started.
		Thread.sleep(800);
		SearchScreen home = Device.next(splash, SearchScreen.class);
		// The splash finishes itself rather than staying beneath the home screen.
		assertTrue(splash.isFinishing());
		assertTrue(ScreenDisplayInfo.getScreenWidth() > 0 && ScreenDisplayInfo.getScreenHeight() > 0);
		assertNotNull(Constants.omnitureTag);
		assertTrue(Device.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"More Search Options", "Recent Searches", "Apartments Near Me")));
		// J16: the home page load reached the analytics stand-in with its page name.
		assertTrue(ShadowLog.getLogsForTag("AppMeasurement").stream()
				.anyMatch(l -> l.msg.startsWith("track pageName=") && !l.msg.startsWith("track pageName=null")));
	}

	@Test
	public void morePopupListsCountsAndOpensItsScreens() {
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(found, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// This is the first view whose content description matches "More"; with no match the get
		// throws and the test fails at once.
		found.get(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// it hangs from the "More" item itself
		assertEquals(found.get(0), ((WeakReference<?>) ReflectionHelpers.getField(popup, "mAnchor")).get());
		ViewGroup rows = (ViewGroup) popup.getContentView();
		assertEquals(3, rows.getChildCount());
		assertTrue(Device.texts(rows).containsAll(java.util.Arrays.asList("History", "Favorites", "Notes")));
		// Child 1 is taken to be Favorites, so the rows must keep the order History, Favorites,
		// Notes; the containsAll above checks only membership.
		rows.getChildAt(1).performClick();
		assertEquals(FavoriteScreen.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!popup.isShowing());
		// Like the page-view log, this line appears only if the app turned debugTracking on,
		// because the stub's track() writes nothing otherwise.
		assertTrue(ShadowLog.getLogsForTag("AppMeasurement").stream().anyMatch(l -> l.msg.contains("Favorites")));
	}
}
