// Stand-in for mapviewballoons' BalloonItemizedOverlay: a tap on an item shows a balloon (title,
// snippet) above it on the MapView; a tap on the balloon calls onBalloonTap(index).
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final Drawable marker;
	private final MapView mapView;
	private LinearLayout balloon;
	private TextView title, snippet;
	private int index;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		marker = defaultMarker;
		this.mapView = mapView;
	}

	@Override
	protected boolean onTap(int index) {
		this.index = index;
		if (balloon == null) {
			Context c = mapView.getContext();
			balloon = new LinearLayout(c);
			balloon.setOrientation(LinearLayout.VERTICAL);
			balloon.setBackgroundColor(Color.rgb(255, 243, 205));
			balloon.setPadding(10, 10, 10, 10);
			title = new TextView(c);
			title.setTextColor(Color.BLACK);
			balloon.addView(title);
			snippet = new TextView(c);
			snippet.setTextColor(Color.DKGRAY);
			balloon.addView(snippet);
			balloon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBalloonTap(BalloonItemizedOverlay.this.index);
				}
			});
		}
		Item item = getItem(index);
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
		mapView.removeView(balloon);
		// The library's onTap also animates the map to centre on the tapped item; this stub only
		// places the balloon and leaves the map where it is.
		mapView.addView(balloon, new MapView.LayoutParams(item.getPoint(), -marker.getBounds().top));
		return true;
	}

	protected boolean onBalloonTap(int index) {
		return false;
	}
}
