// Stand-in for Google Maps v1's MapView: a plain view (no map tiles) showing the area around its
// controller's centre at a scale set by the zoom level. It draws its overlays, offers a tap (touch up)
// to them as a GeoPoint, topmost first, and places child views (a balloon) at a GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** Degrees per pixel: the whole 360 degrees span 256 pixels at zoom 0, twice that per level. */
	private double scale() {
		// Linear in latitude, unlike the real map's Mercator projection, so north-south spacing
		// differs.
		return 360.0 / (256 * Math.pow(2, controller.zoom));
	}

	Point toPixels(GeoPoint p) {
		double s = scale() * 1E6;
		return new Point(getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - controller.center.getLongitudeE6()) / s),
				getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - controller.center.getLatitudeE6()) / s));
	}

	GeoPoint fromPixels(int x, int y) {
		double s = scale() * 1E6;
		return new GeoPoint(controller.center.getLatitudeE6() + (int) Math.round((getHeight() / 2 - y) * s),
				controller.center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * s));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Makes one pass with shadow false; the real MapView first draws every overlay with
			// shadow true.
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, and any lift counts as a tap even after a drag; the real view
		// pans on drags.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = toPixels(lp.point);
			int left = p.x - child.getMeasuredWidth() / 2, bottom = p.y - lp.bottomOffset;
			child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
		}
	}

	/** Puts a child's bottom centre bottomOffset pixels above a point of the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		final GeoPoint point;
		final int bottomOffset;

		public LayoutParams(GeoPoint point, int bottomOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.bottomOffset = bottomOffset;
		}
	}
}
