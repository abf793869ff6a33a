/*
 * Shows the apartments of a result list as markers on a map. onCreate reads the list serialized in
 * the "mapvalues" preferences and, when the connectivity check passes, loadMap turns each
 * apartment into an overlay item, centers on the middle one and zooms in; without a connection it
 * shows an error text and hides the map. Tapping a marker's balloon opens the apartment detail
 * screen, but only when the launching intent set "Detailes_Enabled" to true. A list of exactly one
 * apartment gets its balloon opened at once.
 */
package com.af.screenmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.ObjectSerializer;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ResultMapListScreen extends MapActivity {

	/**
	 * Set from the intent extra in onCreate; onBalloonTap checks it before opening details.
	 */
	boolean detailsEnabled = false;
	MapView mapView;
	CheckConnectivity checkConnection;
	MyItemizedOverlay itemizedOverlay;
	Drawable drawable;
	Vector<ApartmentListDetails> apartments = new Vector<ApartmentListDetails>();
	List<Overlay> mapOverlays;
	/**
	 * Filled by loadMap in apartment order, then copied into the overlay.
	 */
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private TextView header;
	ImageView back;
	GeoPoint pointCenter;
	static boolean Map_on_Top=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mapView = (MapView)findViewById( R.id.mapview );
		SharedPreferences pref = getSharedPreferences("mapvalues", MODE_PRIVATE);
		try {
			// A missing "mapList" key falls back to a serialized empty Vector. If deserializing
			// throws, apartments stays empty.
			apartments = (Vector<ApartmentListDetails>) ObjectSerializer.deserialize(pref.getString("mapList", ObjectSerializer.serialize(new Vector<ApartmentListDetails>())));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Calling getBoolean needs a non-null extras bundle, so the launching intent has to carry
		// one.
		detailsEnabled = getIntent().getExtras().getBoolean("Detailes_Enabled");
		checkConnection = new CheckConnectivity();
		if(checkConnection.checkNow(getApplicationContext()))
		{
			loadMap();
		}
		else
		{
			TextView error = (TextView) findViewById(R.id.exception_text);
			error.setVisibility(View.VISIBLE);
			error.setTypeface(Constants.droidBold);
			error.setTextSize(13.0f);
			error.setText(Html.fromHtml(Constants.NO_CONNECTION));
			mapView.setVisibility(View.GONE);

		}
	}

	/**
	 * Finishes the activity and plays the slide-back transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		this.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/**
	 * The map never draws a route, so this always reports none.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void loadMap(){

		int count = 0;
		GeoPoint p = null, center = null;
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new MyItemizedOverlay(drawable, mapView);
		mapOverlays = mapView.getOverlays();
		// GeoPoint takes microdegrees, so a latitude of 37.5 becomes 37500000. The center is the
		// apartment at index size/2: index 2 of 5, index 0 of 1.
		for (count = 0; count < apartments.size(); count++) {
			ApartmentListDetails ap = apartments.elementAt(count);
			if(count == (apartments.size() / 2)){
				center = new GeoPoint((int) (ap.getLat() * 1E6), (int) (ap.getLon() * 1E6));
			}
			p = new GeoPoint((int)(ap.getLat() * 1E6), (int)(ap.getLon() * 1E6));
			OverlayItem overlayItem = new OverlayItem(p, ap.getName(), ap.getPrice());
			items.add(overlayItem);
		}
		itemizedOverlay.addOverlay(items);
		mapOverlays.add(itemizedOverlay);
		MapController mc = mapView.getController();
		// p is non-null exactly when at least one apartment exists, and then center is set too
		// because size/2 is below size; with an empty list the map keeps its position.
		if (p != null) {
			mc.animateTo(center);
		}
		mc.setZoom(13);
		// p is the last apartment's point, which for a one-item list is the only marker.
		popupBallon(p);
	}

	/**
	 * Keeps its own copy of the marker items and serves them to the balloon overlay base class by
	 * index.
	 */
	private class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
		private Context c;

		public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
			super(boundCenter(defaultMarker), mapView);
			c = mapView.getContext();
		}

		public void addOverlay(List<OverlayItem> items) {
			for (int i = 0; i < items.size(); i++) {
				m_overlays.add(items.get(i));
			}
			// populate() must follow the additions, since it is what makes the base class read
			// size() and createItem() for the new items.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return m_overlays.get(i);
		}

		

		public int size() {
			return m_overlays.size();
		}

		@Override
		protected boolean onBalloonTap(int index) {
			// The overlay index equals the apartments index because items were added in that order.
			Log.d("Snippet address of the map tapped", m_overlays.get(index).getSnippet());
			try {
				// Any exception while starting the detail screen is printed and the process exits;
				// when details are disabled the tap is still consumed by returning true.
				if(detailsEnabled){
					Intent intent = new Intent(ResultMapListScreen.this, ApartmentDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("AppartmentID", ""+ apartments.elementAt(index).getId());
					b.putString("permanent_url", apartments.elementAt(index).getPermntUrl());
					intent.putExtras(b);
					ResultMapListScreen.this.startActivity(intent);
				}
			} catch (Exception e) {

				e.printStackTrace();
				System.exit(0);
			}
			return true;
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			Log.d("SHADOW SET OR NOT", shadow+"");
			// Passes shadow as false, so markers are drawn without a shadow.
			return super.draw(canvas, mapView, false, when);
		}
	}

	/**
	 * Simulates a tap on the single marker so its balloon opens without user action; lists of any
	 * other size leave balloons closed.
	 */
	public void popupBallon(GeoPoint p){
		if(apartments.size() == 1){
			itemizedOverlay.onTap(p, mapView);
		}
	}
}
