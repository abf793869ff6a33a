/*
 * Tests refining a search, rerunning recent searches and the recent-search list. Searches go to
 * RentalsServer, and lastSearch() reads its request log with the token segment removed. What the
 * app saved is read straight from the CachedSearch table by storedSearches(), while store() seeds
 * searches through StorageHelper. shown() flattens a list into strings, so one assertion checks
 * section labels, names and search rows in order. The tests rely on the static search state of
 * ResultListScreen and SearchScreen that Device.ready() resets before each one.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.dataobjects.UserInputSearchData;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rentals.stub.RentalsServer;

/** J5 refine (More Search Options, Refine on results) and J6 recent searches. */
@RunWith(RobolectricTestRunner.class)
public class RefineJobsTest {

	/**
	 * Searches are stored at now minus whole hours, so their grouping follows elapsed days; for
	 * example, 26 hours back lands in "Yesterday".
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Before
	public void setUp() {
		Device.ready();
	}

	@Test
	public void j5_moreSearchOptionsAndRefineFilterTheResults() {
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		home.findViewById(R.id.trow1).performClick();
		RefineSearchScreen options = Device.next(home, RefineSearchScreen.class);
		// After this click the search goes by the typed zip, as the URL checked below shows.
		options.findViewById(R.id.current_location_check).performClick();
		((EditText) options.findViewById(R.id.zip_state)).setText("78701");
		options.findViewById(R.id.twobed).performClick();
		options.findViewById(R.id.twobath).performClick();
		((SeekBar) options.findViewById(R.id.mile_seek)).setProgress(15 - 5);
		((SeekBar) options.findViewById(R.id.rentSeek)).setProgress(2000 - 99);
		options.findViewById(R.id.pets_check).performClick();
		options.findViewById(R.id.pool_check).performClick();
		options.findViewById(R.id.advanced_search_img).performClick();

		ResultListScreen results = Device.next(options, ResultListScreen.class);
		// The query gives bed, bath and price, then 1 or 0 for each amenity; pets and pool are the
		// two clicked above.
		assertTrue(lastSearch().endsWith("zip=78701/radius=15/page=1/sort=distance/json/filter"
				+ "?bed=2&bath=2&price=2000&pets=1&garage=0&washer=0&pool=1&ac=0&gym=0"));
		// 15 of the 26 apartments within 15 mi have pets, a pool and a 2 bed 2 bath plan up to $2000.
		assertTrue(Device.texts(results.getWindow().getDecorView()).contains("15 Apartments Found"));
		assertEquals(15, names(shown(results)).size());
		assertTrue(names(shown(results)).containsAll(Arrays.asList("Lamar Union Flats", "Lakeline Station")));
		assertFalse(names(shown(results)).contains("Congress Avenue Lofts")); // no pets, no pool
		// The trailing 1 is hasFilter; garage, washer, ac and gym are stored as 0.
		assertEquals("78701 2 2 2000 1 0 0 1 0 0 1", storedSearches().get(0));

		// Sort by price, then Refine: the choices come back from the preferences.
		results.findViewById(R.id.listing_sort_result).performClick();
		// This is the price choice in the sort dialog; settling lets the re-sorted list load
		// before Refine opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_pricemin).performClick();
		Device.settle();
		results.findViewById(R.id.listing_refine_result).performClick();
		RefineScreen refine = Device.next(results, RefineScreen.class);
		assertEquals("$ 2000", text(refine, R.id.rent_view));
		assertEquals("15 miles", text(refine, R.id.radius_view));
		assertTrue(checked(refine, R.id.pets_check) && checked(refine, R.id.pool_check));
		assertFalse(checked(refine, R.id.gym_check) || checked(refine, R.id.parking_check));
		// The two-bath button shows its pressed drawable, so the saved bath choice is restored as
		// well.
		assertEquals(R.drawable.room_square_pressed,
				shadowOf(refine.findViewById(R.id.twobath).getBackground()).getCreatedFromResId());

		refine.findViewById(R.id.threebed).performClick();
		refine.findViewById(R.id.pool_check).performClick();
		refine.findViewById(R.id.advanced_search_img).performClick();
		assertTrue(refine.isFinishing());
		// Refine finishes itself, and handing RESULT_OK to the results screen by hand makes it
		// finish too. The new results screen is the one refine started.
		shadowOf(results).receiveResult(new Intent(results, RefineScreen.class), Activity.RESULT_OK, null);
		assertTrue(results.isFinishing());
		ResultListScreen refined = Device.next(refine, ResultListScreen.class);
		// Three beds replace two and pool is cleared, so only bed=3 and pool=0 change from the
		// first search.
		assertTrue(lastSearch().endsWith("zip=78701/radius=15/page=1/sort=distance/json/filter"
				+ "?bed=3&bath=2&price=2000&pets=1&garage=0&washer=0&pool=0&ac=0&gym=0"));
		// A fresh search, listed by distance in its sections although the previous list was sorted by price.
		assertEquals(Arrays.asList("5 Apartments Found", "Within 10 miles", "Montopolis Ridge", "Allandale Village",
				"Slaughter Creek Crossing", "Within 15 miles", "Parmer Lane Flats", "Lakeline Station"),
				header(refined, shown(refined)));
		assertEquals("78701 3 2 2000 1 0 0 0 0 0 1", storedSearches().get(0));
	}

	@Test
	public void j6_recentSearchesListByDayRunAgainAndClear() {
		long now = System.currentTimeMillis();
		store("30.2672!;&-97.7431", now - 73 * HOUR, 0, 0, 0, 0, 0);
		store("Austin!^?TX", now - 26 * HOUR, 0, 0, 0, 0, 0);
		// The ages are 73 hours, 26 hours and one minute, which list as "3 days ago", "Yesterday"
		// and "Today". Only the zip search has filters, and its pool comes from pets through
		// store().
		store("78701", now - 60000, 1, 2, 2, 2000, 1);

		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		home.findViewById(R.id.trow2).performClick();
		RecentSearchScreen recent = Device.next(home, RecentSearchScreen.class);
		ListView list = (ListView) recent.findViewById(R.id.listview12);
		assertEquals(Arrays.asList("Today", "Zip Code: 78701 | 2+ Beds, 2+ Baths, 2000$ max, Pets, Pool",
				"Yesterday", "Austin, TX | No filters", "3 days ago", "Current Location | No filters"), shown(list));

		// Position 1 is the first search row, just below the "Today" label at position 0.
		list.performItemClick(null, 1, 1);
		ResultListScreen results = Device.next(recent, ResultListScreen.class);
		assertTrue(lastSearch().endsWith("zip=78701/radius=15/page=1/sort=distance/json/filter"
				+ "?bed=2&bath=2&price=2000&pets=1&garage=0&washer=0&pool=1&ac=0&gym=0"));
		assertTrue(Device.texts(results.getWindow().getDecorView()).contains("15 Apartments Found"));

		recent.findViewById(R.id.clear_rescent).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete all recent search data?", shadowOf(ask).getMessage().toString());
		// Only the positive button of the confirmation deletes the stored searches.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertTrue(storedSearches().isEmpty());
		assertTrue(Device.texts(recent.getWindow().getDecorView()).contains("No Results to Display"));
		// With nothing stored, the clear button is disabled.
		assertFalse(recent.findViewById(R.id.clear_rescent).isEnabled());
	}

	/** The filter URL keeps the place of the search it refines; a stored search re-runs with its filters. */
	@Test
	public void filterUrlFollowsThePlaceOfTheSearch() {
		ResultListScreen.searchKeyWord = "Austin!^?TX";
		ResultListScreen.sortTag = "sort=pricemax";
		// sortTag is set to pricemax, yet the URL below still asks for sort=distance.
		RefineScreen refine = Robolectric.buildActivity(RefineScreen.class).setup().get();
		refine.findViewById(R.id.advanced_search_img).performClick();
		// With nothing chosen, bed and bath are -1, price is 899, radius is 10 and every amenity
		// is 0.
		assertEquals(Constants.BASE_URL + "city=Austin/state=TX/radius=10/page=1/sort=distance/token=@#$/json/"
				+ "filter?bed=-1&bath=-1&price=899&pets=0&garage=0&washer=0&pool=0&ac=0&gym=0",
				ResultListScreen.resultLisUrl);
		// A search run from Refine is stored with hasFilter 1 even when every choice is left at
		// its default.
		assertEquals("Austin!^?TX -1 -1 899 0 0 0 0 0 0 1", storedSearches().get(0));

		// A location search refined once goes on as "current_loc" with the last fix.
		Robolectric.buildActivity(SearchScreen.class).setup();
		Device.fix(Device.LAT, Device.LON); // home's listener takes it
		ResultListScreen.searchKeyWord = "1.5!;&2.5";
		Robolectric.buildActivity(RefineScreen.class).setup().get().findViewById(R.id.advanced_search_img).performClick();
		// A key of two coordinates is replaced by "current_loc", and the URL takes the latest fix
		// instead of 1.5 and 2.5.
		assertEquals("current_loc", ResultListScreen.searchKeyWord);
		assertTrue(ResultListScreen.resultLisUrl.startsWith(Constants.BASE_URL + "lat=30.2672/lon=-97.7431/radius=10/"));
		// Refining again from "current_loc" keeps using the same fix.
		Robolectric.buildActivity(RefineScreen.class).setup().get().findViewById(R.id.advanced_search_img).performClick();
		assertTrue(ResultListScreen.resultLisUrl.startsWith(Constants.BASE_URL + "lat=30.2672/lon=-97.7431/radius=10/"));

		// A stored bed of 0 (any) is asked as -1; a search stored without filters has no filter part.
		new StorageHelper(RuntimeEnvironment.getApplication()).clearAllRescentSearches();
		store("78701", System.currentTimeMillis() - 60000, 1, 0, 3, 3000, 0);
		// Austin is newer, so it is row 1 under the "Today" label and the zip search is row 2.
		// Stored searches rerun with radius 15, where Refine uses 10.
		store("Austin!^?TX", System.currentTimeMillis(), 0, 0, 0, 0, 0);
		RecentSearchScreen recent = Robolectric.buildActivity(RecentSearchScreen.class).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.listview12);
		list.performItemClick(null, 1, 1);
		assertEquals(Constants.BASE_URL + "city=Austin/state=TX/radius=15/page=1/sort=distance/token=@#$/json",
				ResultListScreen.resultLisUrl);
		list.performItemClick(null, 2, 2);
		assertEquals(Constants.BASE_URL + "zip=78701/radius=15/page=1/sort=distance/token=@#$/json/filter?bed=-1"
				+ "&bath=3&price=3000&pets=0&garage=0&washer=0&pool=0&ac=0&gym=0", ResultListScreen.resultLisUrl);
	}

	/** Searches are grouped by whole days since they ran, newest first; none stored gives the message. */
	@Test
	public void recentSearchesGroupByDay() {
		RecentSearchScreen empty = Robolectric.buildActivity(RecentSearchScreen.class).setup().get();
		assertTrue(Device.texts(empty.getWindow().getDecorView()).contains("No Results to Display"));
		assertFalse(empty.findViewById(R.id.clear_rescent).isEnabled());

		long now = System.currentTimeMillis();
		store("78704", now - 30 * HOUR, 0, 0, 0, 0, 0);
		store("San%20Antonio!^?tx", now - 25 * HOUR, 1, -1, 1, 3000, 0);
		store("30303", now - 5 * 24 * HOUR - HOUR, 1, 3, -1, 1200, 0);
		// Searches 30 and 25 hours old both count as "Yesterday", and those 5 days old and 5 days
		// plus an hour both count as "5 days ago". Within a group the newer comes first, and
		// filter values of -1 or 0 are left out of the row text.
		store("78205", now - 5 * 24 * HOUR, 0, 0, 0, 0, 0);
		// The helper's own readers: every stored search, and a cursor its caller can still read.
		StorageHelper stg = new StorageHelper(RuntimeEnvironment.getApplication());
		assertEquals("San%20Antonio!^?tx", stg.getRescentHistoryData().get(1).getSearchKeyWord());
		// getAllUser hands back an open cursor, so the caller has to close it.
		Cursor all = stg.getAllUser();
		assertEquals(4, all.getCount());
		all.close();
		RecentSearchScreen recent = Robolectric.buildActivity(RecentSearchScreen.class).setup().get();
		// "San%20Antonio" with a lowercase state shows as "San Antonio, TX".
		assertEquals(Arrays.asList("Yesterday", "San Antonio, TX | 1+ Baths", "Zip Code: 78704 | No filters",
				"5 days ago", "Zip Code: 78205 | No filters", "Zip Code: 30303 | 3+ Beds, 1200$ max"),
				shown((ListView) recent.findViewById(R.id.listview12)));
	}

	private static void store(String key, long time, int hasFilter, int bed, int bath, int price, int pets) {
		UserInputSearchData s = new UserInputSearchData();
		s.setSearchKeyWord(key);
		s.setSearchTime(time);
		s.setHasFilter(hasFilter);
		s.setBed(bed);
		s.setBath(bath);
		s.setPrice(price);
		s.setPets(pets);
		// pool always takes the pets value; garage, washer, ac and gym are not set here.
		s.setPool(pets);
		// Each call opens its own StorageHelper on the application context and writes one search.
		new StorageHelper(RuntimeEnvironment.getApplication()).cacheUserSearch(s);
	}

	/** Stored searches, newest first: key, bed, bath, price, pets, garage, washer, pool, ac, gym, hasFilter. */
	private static List<String> storedSearches() {
		SQLiteDatabase db = new StorageHelper(RuntimeEnvironment.getApplication()).getRescentHistoryCache();
		// Rows with the same LASTVIEWEDDATE fall back to rowid, so the later insert still comes
		// first.
		Cursor c = db.rawQuery("SELECT USERINPUTVALUE, BED, BATH, PRICE, PETS, GARAGE, WASHER, POOL, AC, GYM, "
				+ "HASFILTER FROM CachedSearch ORDER BY LASTVIEWEDDATE DESC, rowid DESC", null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(c.getString(0));
			// Columns 1 to 10 are appended as ints after the key, separated by single spaces,
			// giving for example "78701 2 2 2000 1 0 0 1 0 0 1".
			for (int i = 1; i < 11; i++) {
				row.append(' ').append(c.getInt(i));
			}
			out.add(row.toString());
		}
		c.close();
		// Both the cursor and the database are closed before the rows are returned.
		db.close();
		return out;
	}

	/** The last search path the stand-in received, without its token. */
	private static String lastSearch() {
		List<String> r = RentalsServer.requests();
		// The log is walked from its end, and the first path containing "/radius=", a search
		// request, is the one taken.
		for (int i = r.size() - 1; i >= 0; i--) {
			if (r.get(i).contains("/radius=")) {
				// The token segment is removed so that assertions never depend on its value.
				return r.get(i).replaceAll("/token=[^/]*", "");
			}
		}
		// With no search request logged, the result is empty and every endsWith check fails.
		return "";
	}

	/** Each entry of the list: a section label, an apartment's name, or a row's texts joined by " | ". */
	private static List<String> shown(ListView list) {
		Adapter a = list.getAdapter();
		// Unwrapping leaves out any header or footer views, so positions match the adapter's own
		// getItem.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			// Apartments give their names; other rows, such as section labels and recent-search
			// rows, are rendered and their visible texts joined.
			out.add(item instanceof ApartmentListDetails ? ((ApartmentListDetails) item).getName()
					: String.join(" | ", Device.texts(a.getView(i, null, list))));
		}
		return out;
	}

	private static List<String> shown(ResultListScreen results) {
		return shown((ListView) results.findViewById(R.id.listview2));
	}

	private static List<String> header(ResultListScreen results, List<String> rows) {
		List<String> out = new ArrayList<String>();
		// The count header is put in front so one list compares the count line together with the
		// rows.
		out.add(text(results, R.id.app_count_header));
		out.addAll(rows);
		return out;
	}

	private static List<String> names(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String row : rows) {
			// Rows starting "Within " are the distance section labels, so dropping them leaves
			// only apartment names.
			if (!row.startsWith("Within ")) {
				out.add(row);
			}
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}
}
