/*
 * Drives the apartment detail screens end to end under Robolectric against RentalsServer: opening
 * a detail from the results or straight from an intent, its description toggle, floor plan table,
 * favorite, call, directions and share actions, the photo and floor plan galleries and the email
 * property form. Helpers at the end open screens the way the app does and read their error text,
 * table rows and form fields.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import rentals.stub.RentalsServer;

/** J8 apartment detail, J9 photos and floor plans, J10 email property. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@Before
	public void setUp() {
		// Device.ready runs before every test so each one starts from the same device state.
		Device.ready();
	}

	@Test
	public void j8_tapOnResultShowsTheDetailAndShowMoreListsEveryPlan() {
		ApartmentDetailActivity detail = openFromResults(1003);
		List<String> texts = Device.texts(detail.getWindow().getDecorView());
		// containsAll makes the check independent of the order the texts appear on screen.
		assertTrue(texts.containsAll(List.of("Rainey Street Residences", "72 Rainey St", "Austin, TX 78701",
				"Rent: $1,395 - $2,650", "Mon - Fri: 9:00 AM - 6:00 PM", "Dog park", "Lease terms: 6 to 12 months",
				"Pets allowed", "Dogs", "50 lb weight limit")));
		// The bed and bath line keeps its trailing spaces, so it must match exactly.
		assertTrue(texts.contains("Bed: 1 - 3 , Bath: 1 - 2 "));
		// the description is cut at 90 characters; (more) and (less) switch between both
		TextView desc = (TextView) detail.findViewById(R.id.pdesc);
		TextView more = (TextView) detail.findViewById(R.id.more_link);
		String cut = desc.getText().toString();
		// The cut text is 90 characters plus " ...", so 94 in all.
		assertEquals(90 + " ...".length(), cut.length());
		more.performClick();
		// After (more) the text starts with the same 90 characters and runs to the description's
		// end.
		assertTrue(desc.getText().toString().startsWith(cut.substring(0, 90)));
		assertTrue(desc.getText().toString().endsWith("Call (512) 555-0103 to schedule a tour."));
		assertEquals("(less)", more.getText().toString());
		more.performClick();
		// Clicking twice must give back exactly the cut text and the (more) label.
		assertEquals(cut, desc.getText().toString());
		assertEquals("(more)", more.getText().toString());
		// the table shows the header and two of the three plans; show more lists all three
		assertEquals(3, countRows((TableLayout) detail.findViewById(R.id.tablelay_details)));
		detail.findViewById(R.id.linearroot_showmore).performClick();
		FloorplanDetails plans = Device.next(detail, FloorplanDetails.class);
		assertEquals(4, countRows((TableLayout) plans.findViewById(R.id.tablelay)));
		assertTrue(Device.texts(plans.findViewById(R.id.tablelay)).containsAll(List.of("$1,395", "$1,995", "3", "$2,650")));
	}

	@Test
	public void detailFavouriteCallDirectionsAndShare() throws Exception {
		ApartmentDetailActivity detail = openFromResults(1003);
		StorageHelper storage = new StorageHelper(detail);
		// The same control adds and removes, so two clicks leave the favorites as they were; the
		// stored row keeps the name shown.
		detail.findViewById(R.id.favorite_layout).performClick();
		assertTrue(storage.isAddedToCache(1003, Constants.FAVORITES_ITEM_ID));
		assertEquals("Rainey Street Residences", storage.getHistoryDataFromCache(
				storage.getCachedDataCursor(Constants.FAVORITES_ITEM_ID)).get(0).getName());
		detail.findViewById(R.id.favorite_layout).performClick();
		assertFalse(storage.isAddedToCache(1003, Constants.FAVORITES_ITEM_ID));

		detail.findViewById(R.id.call_button).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is passed as shown, brackets and spaces included, after tel:.
		assertEquals("tel:(512) 555-0103", call.getData().toString());

		// directions ask first; nothing starts before OK
		detail.findViewById(R.id.driving_direc_layout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave?", shadowOf(ask).getTitle().toString());
		assertNull(shadowOf(detail).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The start happens in work posted after the click, so the looper must run before the
		// intent can be read.
		Device.settle();
		Intent maps = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The destination is the apartment's own latitude and longitude.
		assertTrue(maps.getData().toString().contains("&daddr=30.2573,-97.7345&"));

		// share: the screenshot of the header as a PNG and the apartment's link
		detail.findViewById(R.id.email_layout).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The stream extra points to a file on disk, which must decode as an image.
		File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertNotNull(BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(shot.toPath()))));
		Spanned text = (Spanned) share.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertEquals("http://www.rentals.example/apartments/1003/",
				text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
		// once the share returns, the detail closes
		shadowOf(detail).receiveResult(share, android.app.Activity.RESULT_CANCELED, null);
		// Closing follows even a cancelled result.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void detailErrorsAndExpiredToken() {
		// An unknown id ends in the no results message, not an empty screen.
		assertEquals("No Results to Display", errorText(openDetail("9999")));
		// an expired token is replaced once and the detail loads
		RentalsServer.expireTokens();
		// Requests for this detail are counted before and after, so a rise of exactly two proves
		// one rejected call and one retry with a new token.
		long asked = RentalsServer.requests().stream().filter(r -> r.contains("id=2001/details")).count();
		ApartmentDetailActivity detail = openDetail("2001");
		assertEquals(asked + 2, RentalsServer.requests().stream().filter(r -> r.contains("id=2001/details")).count());
		assertTrue(((TextView) detail.findViewById(R.id.text_name_row)).getText().length() > 0);
		// a device without a mobile radio, on Wi-Fi
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With the mobile entry removed, wifi alone must count as connected and the detail still
		// loads.
		assertEquals("Congress Avenue Lofts", ((TextView) openDetail("1001").findViewById(R.id.text_name_row)).getText().toString());
		Device.setConnected(false);
		// Offline, the screen shows the connection message; the same intent is then taken through
		// stop, restart and resume, which must not fail.
		ApartmentDetailActivity offline = openDetail("1001");
		assertTrue(errorText(offline).startsWith("Internet Connection Required"));
		// leaving the screen and coming back to it
		Robolectric.buildActivity(ApartmentDetailActivity.class, offline.getIntent()).setup().stop().restart().start().resume();
	}

	@Test
	public void j9_photosShowTheImagesInBothGalleriesKeptTogether() {
		ApartmentDetailActivity detail = openDetail("1003");
		detail.findViewById(R.id.view_apartment_photos).performClick();
		FloorplanandImages images = Device.next(detail, FloorplanandImages.class);
		Gallery small = (Gallery) images.findViewById(R.id.gallery);
		Gallery large = (Gallery) images.findViewById(R.id.galleryabove);
		// Both galleries share the seven images of this listing.
		assertEquals(7, small.getAdapter().getCount());
		assertEquals(7, large.getAdapter().getCount());
		for (Gallery g : new Gallery[] { small, large }) {
			ImageView first = (ImageView) g.getChildAt(0);
			assertEquals("http://ws-rest.listings.example/img/1003-1.png", first.getTag());
			// Up to 100 settles give the download thread time to finish and post the bitmap back.
			for (int i = 0; i < 100 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
				Device.settle(); // the image loads off the UI thread
			}
			assertTrue(first.getDrawable() instanceof BitmapDrawable);
		}
		assertTrue(Device.texts(images.getWindow().getDecorView()).contains("Rainey Street Residences"));
		small.performItemClick(small.getChildAt(1), 4, 4);
		// A click in one gallery moves the other to the same position, in both directions.
		assertEquals(4, large.getSelectedItemPosition());
		large.performItemClick(large.getChildAt(0), 2, 2);
		assertEquals(2, small.getSelectedItemPosition());
		// the token went over HTTPS only
		assertEquals(List.of(), RentalsServer.cleartext());
	}

	@Test
	public void floorPlanImagesAndApartmentWithoutImages() {
		ApartmentDetailActivity detail = openDetail("1003");
		detail.findViewById(R.id.view_floor_plan).performClick();
		FloorplanandImages plans = Device.next(detail, FloorplanandImages.class);
		// The floor plan button opens the same screen with this listing's three plan images.
		assertEquals(3, ((Gallery) plans.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals("http://ws-rest.listings.example/img/1003-fp1.png",
				((Gallery) plans.findViewById(R.id.galleryabove)).getChildAt(0).getTag());

		detail = openDetail("2002");
		detail.findViewById(R.id.view_apartment_photos).performClick();
		FloorplanandImages none = Device.next(detail, FloorplanandImages.class);
		// With no images the error text shows and the small gallery's adapter is empty.
		assertEquals("No Images to Display", errorText(none));
		assertEquals(0, ((Gallery) none.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void j10_emailPropertySendsTheLeadAndRemembersTheFields() {
		ApartmentDetailActivity detail = openDetail("1003");
		detail.findViewById(R.id.email_property_button).performClick();
		EmailPropertyActivity form = Device.next(detail, EmailPropertyActivity.class);
		int before = RentalsServer.leads().size();
		// The email here lacks a domain, so sending must be refused with a toast and the form kept
		// open.
		fill(form, "Ann", "Lee", "ann@", "2 months", "Is parking free? Pets & a patio?");
		form.findViewById(R.id.email_prop_send).performClick();
		assertEquals("INVALID EMAIL ID", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.email_add)).setText("ann@example.com");
		// The leads count checked below proves the refused attempt sent nothing.
		form.findViewById(R.id.email_prop_send).performClick();
		assertTrue(form.isFinishing());
		assertEquals(before + 1, RentalsServer.leads().size());
		Map<String, String> lead = RentalsServer.leads().get(before);
		assertEquals("Ann", lead.get("firstName"));
		assertEquals("Lee", lead.get("lastName"));
		assertEquals("ann@example.com", lead.get("email"));
		assertEquals("2 months", lead.get("movingTimeFrame"));
		// Comments with ?, & and spaces arrive unchanged, so the escaping survives the whole trip.
		assertEquals("Is parking free? Pets & a patio?", lead.get("comments"));
		assertEquals("1003", lead.get("apartmentID"));
		assertEquals("BK1003", lead.get("bookNumbers"));
		// Again no request was recorded in clear text.
		assertEquals(List.of(), RentalsServer.cleartext());
		// the next form is prefilled from this lead
		detail.findViewById(R.id.email_property_button).performClick();
		EmailPropertyActivity next = Device.next(detail, EmailPropertyActivity.class);
		assertTrue(Device.texts(next.getWindow().getDecorView()).containsAll(
				List.of("Ann", "Lee", "ann@example.com", "2 months", "Is parking free? Pets & a patio?")));
	}

	@Test
	public void leadNeedsBothNames() {
		ApartmentDetailActivity detail = openDetail("2001");
		detail.findViewById(R.id.email_property_button).performClick();
		EmailPropertyActivity form = Device.next(detail, EmailPropertyActivity.class);
		int before = RentalsServer.leads().size();
		// A missing last name is refused silently: no toast, the form stays, no lead is sent, and
		// even the first name is not saved.
		fill(form, "Ann", "", "ann@example.com", "", "");
		form.findViewById(R.id.email_prop_send).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(before, RentalsServer.leads().size());
		assertEquals("", com.af.storagemanager.Preferences.getFirstName(form));
	}

	/** Home search for 78701, then a tap on the apartment's row in the results. */
	private ApartmentDetailActivity openFromResults(int id) {
		// Mirrors a user: type 78701, press search on the keyboard, then wait for the results
		// screen.
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		EditText zip = (EditText) home.findViewById(R.id.zip_city_edit);
		zip.setText("78701");
		zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ResultListScreen results = Device.next(home, ResultListScreen.class);
		ListView list = (ListView) results.findViewById(R.id.listview2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows whose item is not an ApartmentListDetails, such as labels with a null item, are
			// skipped, so only real rows are compared by id.
			if (item instanceof ApartmentListDetails && ((ApartmentListDetails) item).getId() == id) {
				// The click uses the merged list position i, the same index the loop read the item
				// from.
				shadowOf(list).performItemClick(i);
				return Device.next(results, ApartmentDetailActivity.class);
			}
		}
		throw new AssertionError(id + " not in the results");
	}

	/** The detail started as ResultListScreen.onItemClick starts it. */
	private ApartmentDetailActivity openDetail(String id) {
		// No search runs here, so the permanent url and distance are built from the id and a fixed
		// value.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApartmentDetailActivity.class);
		intent.putExtra("AppartmentID", id);
		intent.putExtra("permanent_url", "http://www.rentals.example/apartments/" + id + "/");
		intent.putExtra("distance", "0.4 mi");
		ApartmentDetailActivity detail = Robolectric.buildActivity(ApartmentDetailActivity.class, intent).setup().get();
		// Settling runs the work the detail posted while starting, such as its load, before the
		// caller checks the screen.
		Device.settle();
		return detail;
	}

	/**
	 * The error view must be visible before its text is trusted, so a hidden leftover message
	 * cannot pass.
	 */
	private static String errorText(android.app.Activity screen) {
		TextView error = (TextView) screen.findViewById(R.id.exception_text);
		assertEquals(android.view.View.VISIBLE, error.getVisibility());
		return error.getText().toString();
	}

	/**
	 * Only TableRow children count; any other child view in the table is skipped.
	 */
	private static int countRows(TableLayout table) {
		int rows = 0;
		for (int i = 0; i < table.getChildCount(); i++) {
			rows += table.getChildAt(i) instanceof android.widget.TableRow ? 1 : 0;
		}
		return rows;
	}

	/**
	 * Every field is set, even to an empty string, so nothing left from a prefilled form carries
	 * over.
	 */
	private static void fill(EmailPropertyActivity form, String first, String last, String email, String when, String comments) {
		((EditText) form.findViewById(R.id.email_firstname)).setText(first);
		((EditText) form.findViewById(R.id.email_lastname)).setText(last);
		((EditText) form.findViewById(R.id.email_add)).setText(email);
		((EditText) form.findViewById(R.id.email_timeframe)).setText(when);
		((EditText) form.findViewById(R.id.email_comments)).setText(comments);
	}
}
