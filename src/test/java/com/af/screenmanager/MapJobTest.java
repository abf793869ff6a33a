/*
 * Tests the results map and the detail's single-apartment map end to end against RentalsServer, in
 * the environment Device.ready() prepares. Screens are built with Robolectric and chained with
 * Device.next. Markers are read from the map's first overlay, and open balloons from the map's
 * child views through Device.texts. Taps are synthetic down/up touch pairs at pixel positions. The
 * marker at the map's centre is hit directly, and other markers are located from the zoom-13 scale
 * by pixelAtZoom13. The third test skips the search and feeds the map screen directly through the
 * "mapvalues" preferences.
 */
package com.af.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.Constants;
import com.af.utils.ObjectSerializer;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** J7: the map of the results (markers, balloons, detail) and the single-apartment map of the detail. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

	@Before
	public void setUp() {
		Device.ready();
	}

	/** The job: home search -> results -> Map -> markers; tap a marker, then its balloon -> detail. */
	@Test
	public void resultsMapShowsMarkersAndBalloonOpensDetail() throws Exception {
		SearchScreen home = Robolectric.buildActivity(SearchScreen.class).setup().get();
		EditText zip = home.findViewById(R.id.zip_city_edit);
		zip.setText("San Antonio, TX");
		zip.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ResultListScreen results = Device.next(home, ResultListScreen.class);
		// The results are copied into a new Vector, so later writes to the static list do not
		// change what is compared below.
		List<ApartmentListDetails> found = new Vector<ApartmentListDetails>(ResultListScreen.apartments);
		// Later assertions depend on this count: one marker per result and a middle index of 2.
		assertEquals(4, found.size());
		results.findViewById(R.id.listing_map_result).performClick();
		ResultMapListScreen map = Device.next(results, ResultMapListScreen.class);
		MapView mapView = map.findViewById(R.id.mapview);
		// Markers come from overlay 0, the first overlay on the map.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);

		// One marker per result, in the results' order; no balloon until a tap.
		assertEquals(found.size(), markers.size());
		for (int i = 0; i < found.size(); i++) {
			assertEquals(found.get(i).getName(), markers.getItem(i).getTitle());
		}
		// Balloons are child views of the map, so zero children means no balloon is open.
		assertEquals(0, mapView.getChildCount());

		// Centred on the middle result (index 4/2 = 2): a tap at the map's centre hits its marker.
		ApartmentListDetails middle = found.get(2);
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		// The open balloon shows exactly two visible texts, the name followed by the price.
		assertEquals(Arrays.asList(middle.getName(), middle.getPrice()), Device.texts(mapView));

		// At zoom 13 another result lies where the scale puts it; its tap moves the balloon there.
		ApartmentListDetails other = found.get(0);
		int[] at = pixelAtZoom13(mapView, middle, other);
		tap(mapView, at[0], at[1]);
		assertEquals(Arrays.asList(other.getName(), other.getPrice()), Device.texts(mapView));

		// A tap on the balloon opens that apartment's detail.
		View balloon = mapView.getChildAt(0);
		// The balloon is a child of the map, so its layout bounds are already in map coordinates
		// and their midpoint is a point inside it.
		tap(mapView, (balloon.getLeft() + balloon.getRight()) / 2, (balloon.getTop() + balloon.getBottom()) / 2);
		ApartmentDetailActivity detail = Device.next(map, ApartmentDetailActivity.class);
		// The id travels as a string extra under "AppartmentID", so the int id is compared in its
		// text form.
		assertEquals("" + other.getId(), detail.getIntent().getStringExtra("AppartmentID"));
		assertEquals(other.getPermntUrl(), detail.getIntent().getStringExtra("permanent_url"));
		assertTrue(Device.texts(detail.getWindow().getDecorView()).contains(other.getName()));
	}

	/** Detail's "view map": one marker whose balloon shows at once; a tap on it opens nothing. */
	@Test
	public void detailViewMapShowsOneBalloonAtOnceWithDetailsDisabled() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApartmentDetailActivity.class);
		// ID 1002 is the apartment RentalsServer answers as Lamar Union Flats, as the balloon
		// assertion below expects.
		intent.putExtra("AppartmentID", "1002");
		ApartmentDetailActivity detail = Robolectric.buildActivity(ApartmentDetailActivity.class, intent).setup().get();
		Device.settle();
		detail.findViewById(R.id.view_map_layout).performClick();
		ResultMapListScreen map = Device.next(detail, ResultMapListScreen.class);
		MapView mapView = map.findViewById(R.id.mapview);

		assertEquals(1, ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
		List<String> balloon = Device.texts(mapView);
		assertEquals("Lamar Union Flats", balloon.get(0));
		assertTrue(balloon.get(1), balloon.get(1).startsWith("$"));
		// The balloon sits over the marker, which is at the map's centre.
		View view = mapView.getChildAt(0);
		// The tolerance of 1 pixel allows for integer halving when the width or the balloon's span
		// is odd.
		assertEquals(mapView.getWidth() / 2, (view.getLeft() + view.getRight()) / 2, 1);
		// A bottom edge above the vertical centre means the balloon is drawn above the marker
		// point.
		assertTrue(view.getBottom() < mapView.getHeight() / 2);

		tap(mapView, (view.getLeft() + view.getRight()) / 2, (view.getTop() + view.getBottom()) / 2);
		// No activity was asked to start, so the balloon tap on this map does nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	/** A tap away from the markers shows no balloon; without a connection the error text replaces the map. */
	@Test
	public void missedTapShowsNothingAndNoConnectionShowsError() throws Exception {
		Vector<ApartmentListDetails> two = new Vector<ApartmentListDetails>();
		two.add(apartment(1, "North", 30.30, -97.74));
		// The two entries are 0.10 degrees apart in latitude. At zoom 13 that is about 0.10 × 5825
		// ≈ 583 pixels, which puts North well off the top.
		two.add(apartment(2, "South", 30.20, -97.74));
		// The map screen reads the list serialized under "mapList"; commit() writes it
		// synchronously before the screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("mapvalues", 0).edit()
				.putString("mapList", ObjectSerializer.serialize(two)).commit();
		ResultMapListScreen map = open();
		MapView mapView = map.findViewById(R.id.mapview);
		// Centred on South (index 1); North is far off the top; the corner is empty.
		tap(mapView, 5, mapView.getHeight() - 5);
		assertEquals(0, mapView.getChildCount());
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		// The price comes from apartment(), "$" followed by the id, so South with id 2 shows "$2".
		assertEquals(Arrays.asList("South", "$2"), Device.texts(mapView));

		// a stored list that cannot be read back gives an empty map
		RuntimeEnvironment.getApplication().getSharedPreferences("mapvalues", 0).edit().putString("mapList", "zz").commit();
		// The overlay is still there, but it holds no markers.
		assertEquals(0, ((ItemizedOverlay<?>) ((MapView) open().findViewById(R.id.mapview)).getOverlays().get(0)).size());

		// Both networks go off, and the screen built next sees this from its creation.
		Device.setConnected(false);
		map = open();
		TextView error = map.findViewById(R.id.exception_text);
		assertEquals(View.VISIBLE, error.getVisibility());
		// NO_CONNECTION holds HTML, so the expected text is its rendered form from Html.fromHtml.
		assertEquals(android.text.Html.fromHtml(Constants.NO_CONNECTION).toString(), error.getText().toString());
		assertEquals(View.GONE, map.findViewById(R.id.mapview).getVisibility());
	}

	private static ResultMapListScreen open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultMapListScreen.class);
		intent.putExtra("Detailes_Enabled", true);
		// The screen reads whatever is in the "mapvalues" preferences at the moment it is built,
		// so each call picks up the latest write.
		ResultMapListScreen map = Robolectric.buildActivity(ResultMapListScreen.class, intent).setup().get();
		Device.settle();
		return map;
	}

	/** Wi-Fi off (Device) and mobile data off too, which Robolectric starts connected. */

	private static ApartmentListDetails apartment(int id, String name, double lat, double lon) {
		// Only id, name, price and position are set; the price "$" plus id gives each marker a
		// predictable balloon text.
		ApartmentListDetails a = new ApartmentListDetails();
		a.setId(id);
		a.setName(name);
		a.setPrice("$" + id);
		a.setLat(lat);
		a.setLon(lon);
		return a;
	}

	/** Where `p` shows on a map centred on `center` at zoom 13 (256 * 2^13 pixels span 360 degrees). */
	private static int[] pixelAtZoom13(View map, ApartmentListDetails center, ApartmentListDetails p) {
		// 256 × 8192 / 360 ≈ 5825.4 pixels per degree, so a point 0.01 degrees east of the centre
		// lands about 58 pixels right of it.
		double perDegree = 256 * Math.pow(2, 13) / 360.0;
		// Latitude is subtracted because screen y grows downward, so a point further north gets a
		// smaller y.
		return new int[] { map.getWidth() / 2 + (int) Math.round((p.getLon() - center.getLon()) * perDegree),
				map.getHeight() / 2 - (int) Math.round((p.getLat() - center.getLat()) * perDegree) };
	}

	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Both events go to the given view, so x and y are relative to it; the up event follows 50
		// ms later at the same point, a short press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Settling lets a balloon lay out or a requested activity start before the caller checks.
		Device.settle();
	}
}
