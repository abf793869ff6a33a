/*
 * Lets a spinner draw drop-down rows from several merged adapters. getDropDownView walks the
 * inherited pieces in order and subtracts each piece's count until the position falls inside one,
 * then passes the call to that piece. Every piece must implement SpinnerAdapter, or the cast fails
 * with a ClassCastException. All view-adding methods always throw.
 */
package com.af.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import java.util.List;

public class MergeSpinnerAdapter extends MergeAdapter {

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			// Example: with pieces of 3 and 5 rows, position 4 skips the first piece (4-3=1) and
			// returns row 1 of the second.
			if (position < size) {
				return (((SpinnerAdapter) piece).getDropDownView(position,
						convertView, parent));
		 	} else {
				position -= size;
			}
		}

		// Reached only when position is at or beyond the total count of all pieces.
		return (null);
	}

	public void addView(View onlyChild) {
		throw new RuntimeException("Not supported with MergeSpinnerAdapter");
	}

	public void addView(View onlyChild, boolean isSelectable) {
		throw new RuntimeException("Not supported with MergeSpinnerAdapter");
	}

	public void addViews(List<View> views) {
		throw new RuntimeException("Not supported with MergeSpinnerAdapter");
	}

	public void addViews(List<View> views, boolean areSelectable) {
		throw new RuntimeException("Not supported with MergeSpinnerAdapter");
	}
}
