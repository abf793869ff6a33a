/*
 * Robolectric tests that drive the saved-apartment screens end to end. Opening an apartment from a
 * search adds it to history. Ticking the box on the detail screen adds it to favourites. The notes
 * screen stores typed text and a camera photo through StorageHelper. Each test builds its own home
 * screen and reaches History, Favorites or Notes through the "More" popup helper, so the popup row
 * (0, 1 or 2) must match the screen class passed in. Some tests also write to StorageHelper
 * directly to set view times or cached rows, then read the lists back through sections, which
 * turns label rows (null items) into their text.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rentals.stub.RentalsServer;

/** J11 history, J12 favourites, J13 notes, and the rules they rest on (day groups, cached columns). */
@RunWith(RobolectricTestRunner.class)
public class SavedJobsTest {

	/**
	 * The Application that Device.ready returns; every StorageHelper here is built on it, so the
	 * tests read and write the same store the screens show.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = Device.ready();
	}

	@Test
	public void historyListsViewedApartmentsByDayOpensAndClears() {
		// Rows 2 and 3 are the first two apartments because the results list starts with its count
		// header (row 0) and a section label (row 1); opening a row is what adds that apartment to
		// history.
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		ResultListScreen results = search(home, "78701");
		openRow(results, 2); // Congress Avenue Lofts (1001)
		openRow(results, 3); // Lamar Union Flats (1002)
		// The device's clock moves on: the first one was seen a day and an hour ago.
		new StorageHelper(app).updateSearchTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
				- DateUtils.HOUR_IN_MILLIS, 1001, Constants.HISTORY_ITEM_ID);

		// After 1001's view time is moved back 25 hours, it falls under Yesterday while 1002, just
		// opened, stays under Today, and the newest group comes first.
		HistoryScreen history = more(home, 0, HistoryScreen.class);
		ListView list = (ListView) history.findViewById(R.id.mylist1);
		assertEquals(Arrays.asList("Today", "Lamar Union Flats", "Yesterday", "Congress Avenue Lofts"), sections(list));
		// Position 3 counts label rows too: 0 Today, 1 Lamar Union Flats, 2 Yesterday, 3 Congress
		// Avenue Lofts.
		list.performItemClick(list.getChildAt(3), 3, 3);
		ApartmentDetailActivity detail = Device.next(history, ApartmentDetailActivity.class);
		assertTrue(Device.texts(detail.getWindow().getDecorView()).contains("Congress Avenue Lofts"));
		// The detail screen receives the permanent URL built from the apartment's id, 1001 here.
		assertEquals("http://www.rentals.example/apartments/1001/", detail.getIntent().getStringExtra("permanent_url"));

		// The left image is the clear-all control; after OK and settle, the list is empty, the
		// empty-state text shows, and the control is disabled.
		history.findViewById(R.id.history_left_img).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete all history data?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals("No Results to Display", ((TextView) history.findViewById(R.id.exception_text)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(!history.findViewById(R.id.history_left_img).isEnabled());
	}

	@Test
	public void favouritesListCheckedApartmentsDeleteShowOnMapAndOpen() {
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		ResultListScreen results = search(home, "78701");
		// Each pass opens a fresh detail screen from the results list and ticks its favourite box,
		// so both apartments are stored as favourites.
		for (int row : new int[] { 2, 3 }) {
			ApartmentDetailActivity detail = openRow(results, row);
			detail.findViewById(R.id.favorite_layout).performClick();
			assertTrue(((CheckBox) detail.findViewById(R.id.check_for_favorites)).isChecked());
		}
		FavoriteScreen favs = more(home, 1, FavoriteScreen.class);
		ListView list = (ListView) favs.findViewById(R.id.mylist1);
		// Only membership is checked, because the order of the two favourites is not asserted.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Device.texts(list).containsAll(Arrays.asList("Congress Avenue Lofts", "Lamar Union Flats")));

		// Edit shows a delete box on each row; checking one asks, OK removes that apartment.
		favs.findViewById(R.id.history_left_edit).performClick();
		Device.settle();
		// The delete box on each row is expected to show only after the edit control is tapped and
		// the list has settled.
		CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.fav_list_check);
		assertEquals(View.VISIBLE, box.getVisibility());
		// The row's first text is saved before the delete, so the test can check that this
		// apartment is gone whichever one sorts first.
		String removed = Device.texts(list.getChildAt(0)).get(0);
		box.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete from favorites?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(!Device.texts(list).contains(removed));
		// The row is also removed from storage, not just from the adapter: the stored favourites
		// count drops from 2 to 1.
		assertEquals(1, new StorageHelper(app).favNnotesCount(Constants.FAVORITES_ITEM_ID));

		// Edit mode is closed with the done control before the right image opens the map of the
		// remaining favourites.
		favs.findViewById(R.id.history_left_img_done).performClick();
		favs.findViewById(R.id.history_right_img).performClick();
		ResultMapListScreen map = Device.next(favs, ResultMapListScreen.class);
		// The map's first overlay holds one marker per remaining favourite; its single marker's
		// title must equal the one name left in the list.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(0);
		assertEquals(1, markers.size());
		// The kept name is read from the list, not fixed in the test, and mapped back to id 1001
		// or 1002 for the URL check.
		String kept = Device.texts(list).get(0);
		assertEquals(kept, markers.getItem(0).getTitle());

		list.performItemClick(list.getChildAt(0), 0, 0);
		ApartmentDetailActivity detail = Device.next(favs, ApartmentDetailActivity.class);
		assertTrue(Device.texts(detail.getWindow().getDecorView()).contains(kept));
		assertEquals("http://www.rentals.example/apartments/" + (kept.equals("Congress Avenue Lofts") ? 1001 : 1002) + "/",
				detail.getIntent().getStringExtra("permanent_url"));
		// The reopened detail screen reads the favourite state back, so its box is still ticked.
		assertTrue(((CheckBox) detail.findViewById(R.id.check_for_favorites)).isChecked());
	}

	@Test
	public void notesSaveTextAndCameraPhotoListCallEmailAndDelete() {
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		ResultListScreen results = search(home, "78701");
		ApartmentDetailActivity detail = openRow(results, 2);
		detail.findViewById(R.id.add_notes_layout).performClick();
		// The intent that started the notes screen is kept so an identical screen can be rebuilt
		// later to test reloading.
		Intent toNotes = shadowOf(detail).peekNextStartedActivity();
		ApartmentNotes notes = Device.next(detail, ApartmentNotes.class);

		EditText note = (EditText) notes.findViewById(R.id.editTextnote);
		// A touch on the note field plus typed text are what the test expects before the save
		// button becomes visible.
		note.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		note.setText("Ask about the rooftop deck");
		assertEquals(View.VISIBLE, notes.findViewById(R.id.saveNote).getVisibility());
		notes.findViewById(R.id.saveNote).performClick();
		// The note is stored under the apartment's id, 1001 for row 2, and read back straight from
		// storage.
		assertEquals("Ask about the rooftop deck", new StorageHelper(app).deserializeText(1001));

		// The camera app answers the capture intent with a small picture in "data".
		notes.findViewById(R.id.takingPhoto).performClick();
		// The photo button starts the camera for a result; answering with an 8x6 bitmap in the
		// "data" extra adds one picture and shows the grid.
		Intent capture = shadowOf(notes).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF336699);
		shadowOf(notes).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		GridView grid = (GridView) notes.findViewById(R.id.myGrid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());

		// Next time: the note and the photo are shown again.
		ApartmentNotes again = Robolectric.buildActivity(ApartmentNotes.class, toNotes).setup().get();
		// A new notes screen built from the same intent shows the text and the photo again, so
		// both were stored, not just held by the first screen.
		assertEquals("Ask about the rooftop deck", ((EditText) again.findViewById(R.id.editTextnote)).getText().toString());
		assertEquals(1, ((GridView) again.findViewById(R.id.myGrid)).getAdapter().getCount());

		// Notes lists the apartment; a tap opens its notes, which load the phone and lead data.
		NotesScreen list = more(home, 2, NotesScreen.class);
		ListView rows = (ListView) list.findViewById(R.id.mylist1);
		// Only the first text is compared, because each row also carries other text after the
		// name.
		assertEquals(Arrays.asList("Congress Avenue Lofts"), Device.texts(rows).subList(0, 1));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ApartmentNotes fromList = Device.next(list, ApartmentNotes.class);
		assertEquals("Ask about the rooftop deck", ((EditText) fromList.findViewById(R.id.editTextnote)).getText().toString());
		fromList.findViewById(R.id.call_button).performClick();
		// Call dials the phone number loaded with the apartment, sent as a tel: URI.
		assertEquals("tel:(512) 555-0101", shadowOf(fromList).getNextStartedActivity().getData().toString());
		fromList.findViewById(R.id.email_property_button).performClick();
		Intent email = shadowOf(fromList).getNextStartedActivityForResult().intent;
		// Email starts EmailPropertyActivity for a result, passing the apartment's id and name as
		// AdvId and AdvFirstName.
		assertEquals(EmailPropertyActivity.class.getName(), email.getComponent().getClassName());
		assertEquals("1001", email.getStringExtra("AdvId"));
		assertEquals("Congress Avenue Lofts", email.getStringExtra("AdvFirstName"));
		assertEquals(List.of(), RentalsServer.cleartext());
		// The email screen answering OK closes the notes; it is not taken for a camera picture.
		shadowOf(fromList).receiveResult(email, Activity.RESULT_OK, null);
		// An OK from the email screen finishes the notes screen instead of being handled as a
		// camera result.
		assertTrue(fromList.isFinishing());

		// Edit, check the row's box, OK: the apartment and its note and photo are gone.
		list.findViewById(R.id.history_left_edit).performClick();
		Device.settle();
		rows.getChildAt(0).findViewById(R.id.fav_list_check).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete from notes?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		// Deleting a notes row clears the adapter, and storage then returns an empty note and no
		// images for 1001.
		assertEquals(0, rows.getAdapter().getCount());
		StorageHelper stg = new StorageHelper(app);
		assertEquals("", stg.deserializeText(1001));
		assertEquals(0, stg.deserializeImages(1001).size());
	}

	@Test
	public void historyGroupsConsecutiveEntriesByWholeDaysElapsed() {
		StorageHelper stg = new StorageHelper(app);
		// Ids 2001 to 2004 are cached and back-dated by their ages. Whole days elapsed is the age
		// divided by 24 hours, rounded down: 1 h and 23 h give 0, 47 h gives 1, 73 h gives 3.
		long now = System.currentTimeMillis(), day = DateUtils.DAY_IN_MILLIS, hour = DateUtils.HOUR_IN_MILLIS;
		// Ages: 1 h (0 days), 23 h (0), 47 h (1 day), 3 days 1 h (3).
		long[] ages = { hour, 23 * hour, 2 * day - hour, 3 * day + hour };
		for (int i = 0; i < ages.length; i++) {
			stg.cacheApartment(apartment(2001 + i, "Apt " + i), Constants.HISTORY_ITEM_ID);
			stg.updateSearchTime(now - ages[i], 2001 + i, Constants.HISTORY_ITEM_ID);
		}
		HistoryScreen history = Robolectric.buildActivity(HistoryScreen.class).setup().get();
		// Zero days is labelled "Today", one day "Yesterday", and n days "n days ago"; a label
		// appears only where the day count changes, and the newest entries come first.
		assertEquals(Arrays.asList("Today", "Apt 0", "Apt 1", "Yesterday", "Apt 2", "3 days ago", "Apt 3"),
				sections((ListView) history.findViewById(R.id.mylist1)));
		// Newest entry days old: the first group starts at once and gets its own count.
		stg.clearHistory();
		// A single entry 216 hours old gives 216 / 24 = 9 days. The list then starts with "9 days
		// ago" and has no Today label.
		stg.cacheApartment(apartment(2009, "Old"), Constants.HISTORY_ITEM_ID);
		stg.updateSearchTime(now - 9 * day, 2009, Constants.HISTORY_ITEM_ID);
		history = Robolectric.buildActivity(HistoryScreen.class).setup().get();
		assertEquals(Arrays.asList("9 days ago", "Old"), sections((ListView) history.findViewById(R.id.mylist1)));
	}

	@Test
	public void cachedRowsReadBackFieldForFieldOnEveryScreenAndEmptyListsSaySo() throws Exception {
		StorageHelper stg = new StorageHelper(app);
		// One record is cached under all three list types. Studio, coupon on and featured off
		// differ from the helper's defaults, so a swapped column would show.
		ApartmentListDetails in = apartment(3001, "Column Check");
		in.setBedrooms("Studio");
		in.setHasCoupon(true);
		in.setFeatured(false);
		for (int type : new int[] { Constants.HISTORY_ITEM_ID, Constants.FAVORITES_ITEM_ID, Constants.NOTES_ITEM_ID }) {
			stg.cacheApartment(in, type);
		}
		// Each screen draws its row; a studio has no bedroom count to cut out.
		HistoryScreen h = Robolectric.buildActivity(HistoryScreen.class).setup().get();
		FavoriteScreen f = Robolectric.buildActivity(FavoriteScreen.class).setup().get();
		NotesScreen n = Robolectric.buildActivity(NotesScreen.class).setup().get();
		for (Activity a : Arrays.asList(h, f, n)) {
			assertTrue(Device.texts(a.findViewById(R.id.mylist1)).contains("Column Check"));
		}
		// Each screen turns its own cursor into ApartmentListDetails, so each screen's column
		// mapping is checked on its own.
		List<ApartmentListDetails> out = Arrays.asList(
				h.getHistoryDataFromCache(stg.getCachedDataCursor(Constants.HISTORY_ITEM_ID)).get(0),
				f.getHistoryDataFromCache(stg.getCachedDataCursor(Constants.FAVORITES_ITEM_ID)).get(0),
				n.getHistoryDataFromCache(stg.getCachedDataCursor(Constants.NOTES_ITEM_ID)).get(0));
		for (ApartmentListDetails o : out) {
			// All fields are compared as one list, so any column mix-up fails in a single
			// assertion. Latitude and longitude are cast to float, where 30.25 and -97.75 are
			// exact.
			assertEquals(Arrays.asList(3001, true, false, -97.75f, 30.25f, "Austin", "1 Main St", "TX", "2 baths", "78701",
					"$1,000", "http://img/3001", "Column Check", "http://perm/3001", "Studio"),
					Arrays.asList(o.getId(), o.isHasCoupon(), o.isFeatured(), (float) o.getLon(), (float) o.getLat(),
							o.getCity(), o.getStreet(), o.getState(), o.getBathrooms(), o.getZip(), o.getPrice(),
							o.getImageUrl(), o.getName(), o.getPermntUrl(), o.getBedrooms()));
			// The stored last-view time must have the form yyyy-MM-dd HH:mm:ss.
			assertTrue(o.getLastView().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		// With nothing stored, each list says so and its edit does nothing.
		stg.clearHistory();
		// History is emptied with clearHistory; the favourites and notes rows are removed by id
		// and list type.
		stg.deleteItemAt(3001, Constants.FAVORITES_ITEM_ID);
		stg.deleteItemAt(3001, Constants.NOTES_ITEM_ID);
		// Each screen is built fresh on the empty store; its edit tap must leave the list at zero
		// rows.
		for (Class<? extends Activity> screen : Arrays.asList(HistoryScreen.class, FavoriteScreen.class, NotesScreen.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			assertEquals("No Results to Display", ((TextView) a.findViewById(R.id.exception_text)).getText().toString());
			a.findViewById(R.id.history_left_edit).performClick();
			assertEquals(0, ((ListView) a.findViewById(R.id.mylist1)).getAdapter().getCount());
		}
		// With every cached row gone, maxValue returns 0.
		assertEquals(0, stg.maxValue());
		// The database file is found where the helper keeps it, so nothing is copied over it.
		stg.createdatabase();
		// Creating and then opening the database must not throw; any exception fails the test
		// through its throws clause.
		stg.opendatabase();
	}

	// ---- helpers ----

	private static ApartmentListDetails apartment(int id, String name) {
		ApartmentListDetails a = new ApartmentListDetails();
		a.setId(id);
		a.setName(name);
		a.setStreet("1 Main St");
		a.setCity("Austin");
		a.setState("TX");
		a.setZip("78701");
		a.setPrice("$1,000");
		a.setBedrooms("3 bedrooms");
		a.setBathrooms("2 baths");
		a.setImageUrl("http://img/" + id);
		a.setPermntUrl("http://perm/" + id);
		a.setLat(30.25);
		a.setLon(-97.75);
		return a;
	}

	/** The list as shown: each day label's text, then the names of the apartments under it. */
	private static List<String> sections(ListView list) {
		// Label rows have a null item, so their text is read from the view the adapter builds;
		// apartment rows give their name.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			out.add(item == null ? ((TextView) list.getAdapter().getView(i, null, list)).getText().toString()
					: ((ApartmentListDetails) item).getName());
		}
		return out;
	}


	private ResultListScreen search(SearchScreen home, String key) {
		EditText box = (EditText) home.findViewById(R.id.zip_city_edit);
		box.setText(key);
		// Firing the search editor action is what starts the results screen that is returned.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Device.next(home, ResultListScreen.class);
	}

	private ApartmentDetailActivity openRow(ResultListScreen results, int position) {
		ListView list = (ListView) results.findViewById(R.id.listview2);
		// performItemClick needs the child view, so the adapter position is turned into a child
		// index by subtracting the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		return Device.next(results, ApartmentDetailActivity.class);
	}

	/** Home's "More" action item, then the popup's row (0 History, 1 Favorites, 2 Notes). */
	private <T extends Activity> T more(SearchScreen home, int row, Class<T> screen) {
		ArrayList<View> found = new ArrayList<View>();
		// The "More" item is found by its content description, and the popup it opens is taken
		// from the application's latest popup window.
		home.getWindow().getDecorView().findViewsWithText(found, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(row).performClick();
		return Device.next(home, screen);
	}
}
