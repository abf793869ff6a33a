/*
 * Robolectric tests of searching against the RentalsServer stub. Typing a zip or a city, or
 * tapping near-me, starts ResultListScreen, which asks the service for result pages using a token
 * from AuthenticationManager and stores the search input in the CachedSearch table. Assertions
 * look at the request paths RentalsServer records, at list rows read through the adapter wrapped
 * by HeaderViewListAdapter, and at ResultListScreen's static apartments and resultLisUrl. Tests
 * that change Constants URLs put them back in finally blocks, because those statics are shared by
 * later calls.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.af.afexceptions.AppFinderExceptions;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.dataobjects.ApartmentListDetails;
import com.af.networkmanager.HttpHelper;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rentals.stub.RentalsServer;

/** J2 search by zip or city, J3 apartments near me, J4 the results list, J17 authentication. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * A fresh home screen is built in setUp after Device.ready; the search helper types into it.
	 */
	private SearchScreen home;

	@Before
	public void setUp() {
		Device.ready();
		home = Robolectric.buildActivity(SearchScreen.class).setup().get();
	}

	@Test
	public void j2_zipTypedOnHomeListsItsApartmentsAndIsStored() {
		ResultListScreen results = search("78701");
		// The first page holds 20 of the 26 apartments found; the header shows the full total.
		assertEquals("26 Apartments Found", text(results, R.id.app_count_header));
		assertEquals(Arrays.asList("Within 5 miles", "1001", "1002"), rows(results).subList(0, 3));
		assertEquals(20, ResultListScreen.apartments.size());
		// A zip search asks for radius 15, page 1, sorted by distance, and the raw zip is what
		// gets stored.
		assertTrue(requested("/zip=78701/radius=15/page=1/sort=distance/token="));
		assertEquals(Arrays.asList("78701"), storedSearches());
	}

	@Test
	public void j2_cityKeysAndEnterKey_emptyOrCommaFieldStartsNothing() {
		EditText field = home.findViewById(R.id.zip_city_edit);
		// An empty field and ",TX", which has no city before the comma, start nothing, and no
		// request is sent.
		for (String nothing : new String[] { "", ",TX" }) {
			field.setText(nothing);
			field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		assertTrue(RentalsServer.requests().isEmpty());
		field.setText("San Antonio, TX");
		// The Enter key starts a search just as the editor action does.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ResultListScreen results = Device.next(home, ResultListScreen.class);
		assertEquals("4 Apartments Found", text(results, R.id.app_count_header));
		// The section counts add up to the header: 3 + 1 = 4.
		assertEquals("Within 5 miles:3 Within 10 miles:1", sections(results).toString());
		assertTrue(requested("/city=San%20Antonio/state=TX/radius=15/page=1/"));
		// The city, with its space encoded as %20, and the state are stored together as one value.
		assertEquals(Arrays.asList("San%20Antonio!^?TX"), storedSearches());
	}

	@Test
	public void j3_nearMeListsApartmentsAroundTheFix_withProvidersOffAsksToEnableGps() {
		Device.fix(Device.LAT, Device.LON);
		Device.settle();
		home.findViewById(R.id.nearby_btn).performClick();
		ResultListScreen results = Device.next(home, ResultListScreen.class);
		assertEquals("26 Apartments Found", text(results, R.id.app_count_header));
		assertEquals(Arrays.asList("Within 5 miles", "1001", "1002", "1003"), rows(results).subList(0, 4));
		// A near-me search sends the fix's latitude and longitude; they are stored as one value.
		assertTrue(requested("/lat=30.2672/lon=-97.7431/radius=15/page=1/sort=distance/"));
		assertEquals(Arrays.asList("30.2672!;&-97.7431"), storedSearches());

		// With the providers off, the button shows the Enable GPS dialog and starts no screen.
		Device.setProviders(false);
		home.findViewById(R.id.nearby_btn).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Enable GPS", shadowOf(alert).getTitle().toString());
		assertNull(shadowOf(home).getNextStartedActivity());

		// A home screen tapped before any update reaches it searches around the device's last fix;
		// its updates end with it.
		Device.setProviders(true);
		// Setting SearchScreen's static mapLat and mapLon to zero stands for a screen that has had
		// no update yet; its search must use the device's last fix.
		ReflectionHelpers.setStaticField(SearchScreen.class, "mapLat", 0d);
		ReflectionHelpers.setStaticField(SearchScreen.class, "mapLon", 0d);
		ActivityController<SearchScreen> again = Robolectric.buildActivity(SearchScreen.class).setup();
		again.get().findViewById(R.id.nearby_btn).performClick();
		assertTrue(ResultListScreen.resultLisUrl.contains("/lat=30.2672/lon=-97.7431/"));
		int listening = shadowOf(Device.locationManager()).getLocationUpdateListeners().size();
		again.destroy();
		// Destroying the screen removes exactly one location listener, the one it registered.
		assertEquals(listening - 1, shadowOf(Device.locationManager()).getLocationUpdateListeners().size());
	}

	@Test
	public void j4_resultsShowSectionsOpenDetailIntoHistoryAndReopenFromHome() {
		ResultListScreen results = search("78701");
		// The first page splits as 11 + 8 + 1 = 20 across the three distance bands.
		assertEquals("Within 5 miles:11 Within 10 miles:8 Within 15 miles:1", sections(results).toString());
		ListView list = results.findViewById(R.id.listview2);
		// list rows: 0 the count header, 1 the first section label, 2 the first apartment
		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ApartmentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("AppartmentID"));
		StorageHelper stg = new StorageHelper(RuntimeEnvironment.getApplication());
		Vector<ApartmentListDetails> history = stg.getHistoryDataFromCache(stg.getCachedDataCursor(Constants.HISTORY_ITEM_ID));
		assertEquals(1, history.size());
		assertEquals("Congress Avenue Lofts", history.get(0).getName());

		// The request count is taken before the Result action is used; reopening must show the
		// same rows without sending a new request.
		int requests = RentalsServer.requests().size();
		ArrayList<View> found = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(found, "Result", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		ResultListScreen again = Device.next(home, ResultListScreen.class);
		assertEquals("26 Apartments Found", text(again, R.id.app_count_header));
		assertEquals(rows(results), rows(again));
		assertEquals(requests, RentalsServer.requests().size());

		// an empty band gets no label: the apartment at 10.9 miles is listed within 15
		Device.fix(30.265, -97.995);
		// From this fix the bands hold 1 and 12 apartments, and the empty 10-mile band gets no
		// label.
		Device.settle();
		home.findViewById(R.id.nearby_btn).performClick();
		assertEquals("Within 5 miles:1 Within 15 miles:12", sections(Device.next(home, ResultListScreen.class)).toString());
	}

	@Test
	public void seeMoreAddsPagesUntilAllAreShown_sortRestartsAtPageOneWithPriceSections() {
		ResultListScreen results = search("78701");
		View more = results.findViewById(R.id.more_property);
		assertEquals(View.VISIBLE, more.getVisibility());
		// See more fetches page 2. The total then reaches 26, the last band grows from 1 to 7, and
		// the button hides once everything is shown.
		more.performClick();
		Device.settle();
		assertTrue(requested("/zip=78701/radius=15/page=2/sort=distance/"));
		assertEquals(26, ResultListScreen.apartments.size());
		assertEquals("Within 5 miles:11 Within 10 miles:8 Within 15 miles:7", sections(results).toString());
		assertEquals(View.GONE, more.getVisibility());

		results.findViewById(R.id.listing_sort_result).performClick();
		// Choosing a price sort starts again at page 1 with 20 apartments and shows See more
		// again.
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_pricemin).performClick();
		Device.settle();
		assertTrue(requested("/zip=78701/radius=15/page=1/sort=pricemin/"));
		assertEquals(20, ResultListScreen.apartments.size());
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Device.settle();
		assertTrue(requested("/zip=78701/radius=15/page=2/sort=pricemin/"));
		assertEquals(View.GONE, more.getVisibility());
		// After both pages, all 26 apartments fall under "From $N" sections with N rising.
		assertPriceSections(results, 26, true);

		results.findViewById(R.id.listing_sort_result).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_pricemax).performClick();
		Device.settle();
		assertTrue(requested("/zip=78701/radius=15/page=1/sort=pricemax/"));
		// Sorting by highest price gives a single page of 20 in falling sections.
		assertPriceSections(results, 20, false);

		// A search with one page has nothing more to show.
		assertEquals(View.GONE, search("Atlanta, GA").findViewById(R.id.more_property).getVisibility());
	}

	@Test
	public void noConnectionNoResultsAndServerErrorsAreShown() {
		// Without a connection, the results screen shows the connection message, disables sorting
		// and sends no request.
		Device.setConnected(false);
		ResultListScreen results = search("78701");
		assertTrue(text(results, R.id.exception_text).startsWith("Internet Connection Required"));
		assertFalse(results.findViewById(R.id.listing_sort_result).isEnabled());
		assertTrue(RentalsServer.requests().isEmpty());
		Device.setConnected(true);

		// A place without apartments around it
		Device.fix(40.0, -100.0);
		Device.settle();
		// A fix with no apartments nearby shows the empty-state text and hides the list.
		home.findViewById(R.id.nearby_btn).performClick();
		results = Device.next(home, ResultListScreen.class);
		assertEquals("No Results to Display", text(results, R.id.exception_text));
		assertEquals(View.GONE, results.findViewById(R.id.listview2).getVisibility());

		// An unknown zip: the service answers Code 1.
		assertEquals("No Results to Display", text(search("99999"), R.id.exception_text));

		// The service cannot be reached.
		String base = Constants.BASE_URL;
		// Port 1 is not served, so the call fails. The base URL is restored in finally, before
		// later searches need it.
		Constants.BASE_URL = "http://ws-rest.rentals.example:1/v1/";
		try {
			results = search("78701");
		} finally {
			Constants.BASE_URL = base;
		}
		assertEquals(Constants.CONNECTION_ERROR, text(results, R.id.exception_text));
		// A connection error shows the shared error text and disables the map button.
		assertFalse(results.findViewById(R.id.listing_map_result).isEnabled());
	}

	@Test
	public void j17_tokenIsFetchedOnceReusedAndRenewedOnceWhenRefused() throws Exception {
		// The first token takes a GUID request and then a hash request; a second manager gets the
		// same token without asking again.
		String token = new AuthenticationManager().authAndGetToken();
		assertEquals(32, token.length());
		assertTrue(RentalsServer.requests().get(0).endsWith("/guid/json"));
		assertTrue(RentalsServer.requests().get(1).contains("/hash="));
		assertEquals(token, new AuthenticationManager().authAndGetToken());
		search("78701");
		// Three service calls in all: GUID, hash, and the search.
		assertEquals(3, RentalsServer.requests().stream().filter(r -> r.startsWith("/v1/")).count());
		assertTrue(requested("/zip=78701/radius=15/page=1/sort=distance/token=" + token + "/json"));
		assertEquals(List.of(), RentalsServer.cleartext());

		// Once tokens expire, the search is refused, a new GUID and hash are fetched, and the
		// search is retried once.
		RentalsServer.expireTokens();
		RentalsServer.requests().clear();
		ResultListScreen results = search("Atlanta, GA");
		List<String> calls = new ArrayList<String>();
		// Hash and token values are replaced by H and T so the call sequence can be compared
		// exactly.
		for (String r : RentalsServer.requests())
			if (r.startsWith("/v1/"))
				calls.add(r.replaceAll("hash=\\w+", "hash=H").replaceAll("token=\\w+", "token=T"));
		assertEquals(Arrays.asList("/v1/city=Atlanta/state=GA/radius=15/page=1/sort=distance/token=T/json",
				"/v1/id=1/guid/json", "/v1/id=1/hash=H/json",
				"/v1/city=Atlanta/state=GA/radius=15/page=1/sort=distance/token=T/json"), calls);
		// the refused request carried the old token, the retry a fresh one
		assertTrue(RentalsServer.requests().get(0).contains(token));
		assertFalse(RentalsServer.requests().get(3).contains(token));
		assertEquals("5 Apartments Found", text(results, R.id.app_count_header));

		// A failed GUID request, then a failed token request: the next call asks only for the token.
		String base = Constants.BASE_URL, hashBase = Constants.HASH_BASE_URL;
		// setTokenNull forces a new fetch. The first round breaks the GUID URL, the second breaks
		// the hash URL, and both fail with CONNECTION_ERROR.
		AuthenticationManager.setTokenNull();
		try {
			for (String[] urls : new String[][] { { "http://nowhere.example/v1/", hashBase }, { base, "http://nowhere.example/h=" } }) {
				Constants.BASE_URL = urls[0];
				Constants.HASH_BASE_URL = urls[1];
				try {
					new AuthenticationManager().authAndGetToken();
					fail("no token without the service");
				} catch (AppFinderExceptions e) {
					assertEquals(Constants.CONNECTION_ERROR, e.getMessage());
				}
			}
		} finally {
			Constants.BASE_URL = base;
			Constants.HASH_BASE_URL = hashBase;
		}
		RentalsServer.requests().clear();
		// After those failures, the next fetch sends only the hash request, so the GUID from the
		// second round is reused.
		assertEquals(32, new AuthenticationManager().authAndGetToken().length());
		assertEquals(1, RentalsServer.requests().size());
		assertTrue(RentalsServer.requests().get(0).contains("/hash="));
	}

	@Test
	public void invalidTokenCodesAndTheHash() throws Exception {
		HttpHelper http = new HttpHelper();
		// Codes 9, 10 and 12 all mean INVALID_TOKEN, code 1 means UNKNOWN_LOCATION, and a plain
		// Count and List body is OK.
		for (String code : new String[] { "9", "10", "12" })
			assertEquals("INVALID_TOKEN", http.validateResponse("{\"Message\":{\"Code\":\"" + code + "\",\"Text\":\"x\"}}"));
		assertEquals("UNKNOWN_LOCATION", http.validateResponse("{\"Message\":{\"Code\":\"1\",\"Text\":\"x\"}}"));
		assertEquals("OK", http.validateResponse("{\"Count\":0,\"List\":[]}"));
		// A known digest shows that MD5 returns 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AuthenticationManager.MD5("abc"));
	}

	// --- helpers ---

	private ResultListScreen search(String typed) {
		EditText field = home.findViewById(R.id.zip_city_edit);
		field.setText(typed);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Device.next(home, ResultListScreen.class);
	}

	private static String text(ResultListScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Matches a substring against every path the stub has recorded since it was last cleared.
	 */
	private static boolean requested(String part) {
		return RentalsServer.requests().stream().anyMatch(r -> r.contains(part));
	}

	/** The list between its count header and its footer: section labels and apartment ids. */
	private static List<String> rows(ResultListScreen screen) {
		List<String> out = new ArrayList<String>();
		for (Object row : items(screen))
			out.add(row instanceof String ? (String) row : "" + ((ApartmentListDetails) row).getId());
		return out;
	}

	private static List<Object> items(ResultListScreen screen) {
		ListView list = screen.findViewById(R.id.listview2);
		// Unwrapping the header adapter leaves out the count header and the footer, so positions
		// start at the first section label.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			// A null item is a section label, so its text is read from the view the adapter
			// builds.
			out.add(item != null ? item : ((TextView) rows.getView(i, null, list)).getText().toString());
		}
		return out;
	}

	/** Each section label with the apartments under it. */
	private static SectionMap sections(ResultListScreen screen) {
		// LinkedHashMap keeps the sections in list order, so the string form follows the screen.
		SectionMap out = new SectionMap();
		String label = null;
		for (Object row : items(screen)) {
			if (row instanceof String)
				out.put(label = (String) row, new ArrayList<ApartmentListDetails>());
			else
				out.get(label).add((ApartmentListDetails) row);
		}
		return out;
	}

	private static class SectionMap extends LinkedHashMap<String, List<ApartmentListDetails>> {
		@Override
		public String toString() {
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, List<ApartmentListDetails>> e : entrySet())
				b.append(b.length() == 0 ? "" : " ").append(e.getKey()).append(':').append(e.getValue().size());
			return b.toString();
		}
	}

	/** "From $N" sections in rising (or falling) N, each holding the apartments whose price break is N. */
	private static void assertPriceSections(ResultListScreen screen, int apartments, boolean rising) {
		// previous starts below or above any price so the first section passes the order check.
		int previous = rising ? -1 : Integer.MAX_VALUE, count = 0;
		for (Map.Entry<String, List<ApartmentListDetails>> e : sections(screen).entrySet()) {
			assertTrue(e.getKey(), e.getKey().startsWith("From $"));
			// substring(6) drops the 6 characters of "From $", so "From $900" gives 900.
			int from = Integer.parseInt(e.getKey().substring(6));
			assertTrue(e.getKey(), rising ? from > previous : from < previous);
			for (ApartmentListDetails a : e.getValue())
				assertEquals(from, a.getPriceBreak());
			previous = from;
			count += e.getValue().size();
		}
		// The section sizes must add up to the expected number of apartments.
		assertEquals(apartments, count);
	}

	private static List<String> storedSearches() {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = new StorageHelper(RuntimeEnvironment.getApplication()).openDB();
		// Reads every stored search input from the CachedSearch table; the cursor and the database
		// are closed afterwards.
		Cursor c = db.rawQuery("SELECT USERINPUTVALUE FROM CachedSearch", null);
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}
}
