// Stand-in for Google Maps v1's MapController: sets the centre and zoom level its MapView projects with.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// Jumps at once; the real controller animates the move.
		center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}
}
