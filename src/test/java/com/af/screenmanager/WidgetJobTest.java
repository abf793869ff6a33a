/*
 * Exercises the HelloWidget home-screen widget end to end. A widget is placed in Robolectric's
 * widget host, and the tests tap its views, type into the SearchActivit dialog and read back the
 * texts the host shows. A tap only queues broadcasts and service starts, so each step goes through
 * serve(), which idles the main looper, runs every pending UpdateService start and then reads the
 * widget. Before placing the widget, setUp installs a URL content handler and resets HelloWidget's
 * static search state, so each test starts from the same first page. Requests are checked through
 * the paths RentalsServer records.
 */
package com.af.screenmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.Constants;

import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rentals.stub.RentalsServer;

/** J15 the home-screen widget, run from a widget placed in Robolectric's widget host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobTest.WidgetHost.class)
public class WidgetJobTest {

	/**
	 * The system's part: Robolectric's host takes widget updates by id only; the system hands an update
	 * addressed to the provider (as HelloWidget and its UpdateService send them) to each of its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Robolectric's own manager updates only by id, so this looks up every widget of the
		 * provider and updates each one; with none placed, the update reaches nothing.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * This is the application Device.ready() gives; services and activities the widget starts are
	 * read from its shadow.
	 */
	private Application app;
	private ShadowAppWidgetManager host;
	/**
	 * Id of the widget placed in setUp; tap, serve() and openSearch act on it unless another id is
	 * passed.
	 */
	private int widget;

	@Before
	public void setUp() {
		// Runs before any widget work, so URL.getContent already hands back streams by the time
		// anything is fetched.
		androidUrlContent();
		app = Device.ready();
		// Static fields keep their values between tests, so each is reset here: no keyword, no GPS
		// fire, an empty list, moveTo and the page count at 1, page 1 previous and page 2 next,
		// and a zero map point.
		SearchActivit.searchKeyword = "";
		HelloWidget.firedLat = false;
		HelloWidget.widget_apartments = new Vector<ApartmentListDetails>();
		HelloWidget.moveTo = 1;
		HelloWidget.wiget_pageCount = 1;
		HelloWidget.widget_prevPage = "page=1";
		HelloWidget.widget_nextPage = "page=2";
		HelloWidget.viewNeeded = "";
		HelloWidget.setMapLat(0);
		HelloWidget.setMapLon(0);
		host = shadowOf(AppWidgetManager.getInstance(app));
		// Places one HelloWidget widget starting from the widgetprogress layout and keeps its id
		// for the helpers.
		widget = host.createWidget(HelloWidget.class, R.layout.widgetprogress);
	}

	@Test
	public void placedWidgetSearchesBrowsesAndOpensTheDetail() throws Exception {
		// Before any search, the widget shows only its prompt and the Search button.
		assertEquals(asList("Search for apartments", "Search"), texts(widget));
		// A result reads in layout order: position and total, the Search label, name, address, bed
		// and bath ranges, rent range, and the two paging buttons.
		assertEquals(asList("1 of 26 Found", "Search", "Congress Avenue Lofts", "401 Congress Ave",
				"Bed: 1 - 3, Bath: 1 - 2", "$1,450 - $2,890", "Previous", "Next"), search("Austin, TX"));
		// "City, ST" is searched as a city and state within radius 15, starting at page 1.
		assertTrue(RentalsServer.requests().stream().anyMatch(r -> r.contains("/city=Austin/state=TX/radius=15/page=1/")));
		assertTrue(RentalsServer.requests().contains("/img/1001-1.png"));
		assertTrue(((ImageView) host.getViewFor(widget).findViewById(R.id.widget_image_view)).getDrawable() instanceof BitmapDrawable);
		// the result needs no more room than the provider declares at its declared width
		XmlResourceParser xml = app.getResources().getXml(R.xml.hello_widget_provider);
		// getXml starts before the document, so the loop stops at the first element, whose
		// attributes are the provider's.
		while (xml.next() != XmlResourceParser.START_TAG)
			;
		TypedArray size = app.obtainStyledAttributes(Xml.asAttributeSet(xml), new int[] { android.R.attr.minWidth, android.R.attr.minHeight });
		View shown = host.getViewFor(widget);
		// Measuring at exactly the declared width with unlimited height makes the measured height
		// all that the result needs at that width.
		shown.measure(MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		// On failure, the message names both heights.
		assertTrue(shown.getMeasuredHeight() + " > " + size.getDimensionPixelSize(1, 0), shown.getMeasuredHeight() <= size.getDimensionPixelSize(1, 0));
		List<String> second = tap(R.id.widget_next_btn);
		// Index 2 is the apartment name, after the count and the Search label.
		assertEquals(asList("2 of 26 Found", "Lamar Union Flats"), asList(second.get(0), second.get(2)));
		assertEquals("1 of 26 Found", tap(R.id.widget_prev_btn).get(0));

		host.getViewFor(widget).findViewById(R.id.widget_apart_name).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		// The extra key is spelled as the widget puts it, and the detail screen below is built
		// from this same intent.
		assertEquals("1001", detail.getStringExtra("AppartmentID"));
		ApartmentDetailActivity screen = Robolectric.buildActivity(ApartmentDetailActivity.class, detail).setup().get();
		assertTrue(Device.texts(screen.getWindow().getDecorView()).contains("Congress Avenue Lofts"));
	}

	/** Next fetches the following page after every 20, stops at the last; Previous stops at the first. */
	@Test
	public void pagingEveryTwentyAndAgainAfterANewSearch() {
		search("78701");
		// Previous on the first result keeps the widget there.
		assertEquals("1 of 26 Found", tap(R.id.widget_prev_btn).get(0));
		// Counts the page-2 requests already made, so the check after the walk counts only the one
		// the walk adds.
		int pageTwo = requests("/page=2/");
		String twentyFirst = null;
		// 25 taps of Next walk from 2 to 26. The 21st result is the first of page 2, and it is
		// kept to compare with the next search.
		for (int i = 2; i <= 26; i++) {
			List<String> shown = tap(R.id.widget_next_btn);
			assertEquals(i + " of 26 Found", shown.get(0));
			if (i == 21)
				twentyFirst = shown.get(2);
		}
		// The whole walk fetched page 2 exactly once, on leaving the 20th result.
		assertEquals(pageTwo + 1, requests("/page=2/"));
		// Next on the last result stays there.
		assertEquals("26 of 26 Found", tap(R.id.widget_next_btn).get(0));

		// another search pages from its own first page again
		search("Austin, TX");
		// 19 taps reach the 20th result, so the next tap crosses into page 2 of this search.
		for (int i = 2; i <= 20; i++)
			tap(R.id.widget_next_btn);
		List<String> shown = tap(R.id.widget_next_btn);
		assertEquals("21 of 26 Found", shown.get(0));
		// Both searches are expected to list the same results in the same order.
		assertEquals(twentyFirst, shown.get(2));
		assertTrue(RentalsServer.requests().stream().anyMatch(r -> r.contains("/city=Austin/state=TX/radius=15/page=2/")));
		// Six taps from 21 would reach 27, but the count stops at 26.
		for (int i = 22; i <= 27; i++)
			tap(R.id.widget_next_btn);
		assertEquals("26 of 26 Found", texts(widget).get(0));
	}

	/** The dialog offers the two latest distinct typed keys; a tap on one searches it again; GPS is no key. */
	@Test
	public void dialogOffersTheTwoLatestKeysAndGps() {
		Dialog dialog = openSearch();
		// With no key typed yet, only the two buttons carry text.
		assertEquals(asList("Search", "Cancel"), Device.texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.widget_btn_cancel).performClick();
		search("78701");
		search("Austin, TX");
		// The latest key comes first.
		assertEquals(asList("Austin, TX", "78701"), keys(dialog = openSearch()));

		// the device's location fix reaches the widget; GPS searches around it
		Device.fix(Device.LAT, Device.LON);
		dialog.findViewById(R.id.widget_gps_btn).performClick();
		assertEquals("1 of 26 Found", serve().get(0));
		// A GPS search sends the fix's latitude and longitude in place of a zip or a city.
		assertTrue(RentalsServer.requests().stream().anyMatch(r -> r.contains("/lat=30.2672/lon=-97.7431/radius=15/page=1/")));
		// one location listener however many GPS searches, none once the last widget is gone
		openSearch().findViewById(R.id.widget_gps_btn).performClick();
		serve();
		// Two GPS searches still leave just one listener registered.
		assertEquals(1, shadowOf(Device.locationManager()).getLocationUpdateListeners().size());
		// Sent straight to a new provider instance, as the system does when the provider's last
		// widget is removed.
		new HelloWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(0, shadowOf(Device.locationManager()).getLocationUpdateListeners().size());

		// Counts the zip requests made before the key tap, so the tap must add exactly one.
		int zip = requests("/zip=78701/");
		openSearch().findViewById(R.id.widget_second_key).performClick();
		assertEquals("1 of 26 Found", serve().get(0));
		assertEquals(zip + 1, requests("/zip=78701/"));
		// Searching 78701 again moves it to the front, and the list keeps no duplicate.
		assertEquals(asList("78701", "Austin, TX"), keys(dialog = openSearch()));
		dialog.findViewById(R.id.widget_first_key).performClick();
		serve();
		// Tapping the key already in front leaves the order unchanged.
		assertEquals(asList("78701", "Austin, TX"), keys(openSearch()));
	}

	@Test
	public void unknownPlaceNoApartmentsNoConnectionAndDeletion() {
		Device.setConnected(false);
		// A widget placed while offline shows the connection message in place of the prompt.
		int second = host.createWidget(HelloWidget.class, R.layout.widgetprogress);
		assertEquals(asList("Internet Connection Required", "Search"), texts(second));
		Device.setConnected(true);
		// the first location fix after placing searches around it: nothing there
		Device.fix(47.6, -122.3);
		assertEquals(asList("No Apartments to Display", "Search"), serve());
		// "Unkown" is spelled as the widget shows it; an unknown zip gives a different text from a
		// known place with nothing to list.
		assertEquals(asList("Unkown Location", "Search"), search("99999"));
		// tokens the service keeps refusing (a GUID where the token belongs): the widget says so
		String hashBase = Constants.HASH_BASE_URL;
		Constants.HASH_BASE_URL = Constants.BASE_URL + "id=1/guid/json?";
		// Drops any cached token so the next search must fetch one through the changed URL.
		AuthenticationManager.setTokenNull();
		try {
			// The search never gets past "Searching...", and the parser error shows as a toast.
			assertEquals(asList("Searching...", "Search"), search("78701"));
			assertEquals(Constants.PARSER_ERROR, ShadowToast.getTextOfLatestToast());
		} finally {
			Constants.HASH_BASE_URL = hashBase;
			AuthenticationManager.setTokenNull();
		}
		// a device without a mobile radio, on Wi-Fi
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("1 of 26 Found", search("78701").get(0));

		search("78701");
		tap(R.id.widget_next_btn);
		Device.setConnected(false);
		// A page turn while offline replaces the result with the connection message.
		assertEquals(asList("Internet Connection Required", "Search"), tap(R.id.widget_next_btn));
		Device.setConnected(true);
		search("78701");
		// A fresh search after reconnecting pages again from its own first result.
		assertEquals("2 of 26 Found", tap(R.id.widget_next_btn).get(0));

		// the home screen removes the first widget: its search is forgotten, an update fetches nothing
		new HelloWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app, HelloWidget.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		// Counts requests so far, to show that the update below fetches nothing.
		int before = RentalsServer.requests().size();
		// The update names only the second widget.
		new HelloWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, HelloWidget.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { second }));
		assertEquals(asList("Search for apartments", "Search"), serve(second));
		assertEquals(before, RentalsServer.requests().size());
		// and the next location fix starts a fresh search from its first result
		Device.fix(Device.LAT, Device.LON);
		// The second widget now shows the first result of a search around the fix.
		assertEquals("1 of 26 Found", serve(second).get(0));
	}

	/** Android's URL has no content handlers, so getContent() hands back the stream (the JVM's desktop module would make an image source of it). */
	private static void androidUrlContent() {
		try {
			// The factory can be set only once per JVM; a later call throws an Error, which is
			// caught below.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws java.io.IOException {
					// Every content type gets the raw stream, whatever its MIME type.
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test of this JVM
		}
	}

	private List<String> texts(int id) {
		return Device.texts(host.getViewFor(id));
	}

	private int requests(String part) {
		// Counts recorded request paths containing the fragment, so "/page=2/" matches page 2 of
		// any search.
		return (int) RentalsServer.requests().stream().filter(r -> r.contains(part)).count();
	}

	/** Taps a view of the widget as the home screen shows it. */
	private List<String> tap(int viewId) {
		host.getViewFor(widget).findViewById(viewId).performClick();
		return serve();
	}

	private List<String> serve() {
		return serve(widget);
	}

	/** Delivers the pending broadcasts, runs each UpdateService start and gives what the widget shows. */
	private List<String> serve(int id) {
		// Delivers the broadcasts that clicks or fixes queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The started-service queue is read again after each run, so starts made during one run
		// are served too. Each start gets a newly created service that receives one command with
		// start id 1.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;)
			Robolectric.buildService(HelloWidget.UpdateService.class, start).create().startCommand(0, 1);
		return texts(id);
	}

	/** The widget's Search button opens SearchActivit, which shows its dialog. */
	private Dialog openSearch() {
		host.getViewFor(widget).findViewById(R.id.widget_search_btn).performClick();
		// The Search click only starts SearchActivit; building that activity from the started
		// intent is what shows its dialog.
		Robolectric.buildActivity(SearchActivit.class, shadowOf(app).getNextStartedActivity()).setup();
		return ShadowDialog.getLatestDialog();
	}

	private List<String> search(String text) {
		Dialog dialog = openSearch();
		((EditText) dialog.findViewById(R.id.edit_zip_code)).setText(text);
		dialog.findViewById(R.id.btn_search).performClick();
		return serve();
	}

	private List<String> keys(Dialog dialog) {
		// Reads the first key view and then the second, that is, the latest key and then the
		// previous one.
		return asList(((TextView) dialog.findViewById(R.id.widget_first_key)).getText().toString(),
				((TextView) dialog.findViewById(R.id.widget_second_key)).getText().toString());
	}
}
