/*
 * Chains its pieces in the order they were added and maps each merged position to a piece and a
 * local position by walking them and subtracting counts. Counts are read afresh on every call, and
 * each piece's view types are shifted into a range of their own.
 */
package com.af.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list adapter that shows its pieces one after another: whole adapters, and single views such
 * as section labels. A single view is a row that cannot be clicked and whose item is null.
 */
public class MergeAdapter extends BaseAdapter {

	protected ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
	}

	public void addView(final View view) {
		// The wrapper returns the same view for every call and reports the ignore type, so the
		// list never hands that view to another row for reuse.
		pieces.add(new BaseAdapter() {
			public int getCount() {
				return 1;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return view;
			}

			@Override
			public int getItemViewType(int position) {
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		});
	}

	public int getCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	/**
	 * With pieces of 3 and 1 rows, position 3 passes the first (3 is not below 3), becomes 0 and
	 * is answered by the second; past the end the result is null.
	 */
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getViewTypeCount();
		}
		// With no pieces the sum is 0, but a ListView rejects a type count below 1, so at least 1
		// is reported.
		return Math.max(count, 1);
	}

	/**
	 * Each piece gets its own range of view types, so a row view is only reused within its piece.
	 */
	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				// Negative types such as the ignore type are passed on unshifted, so those rows
				// still escape reuse.
				return type < 0 ? type : offset + type;
			}
			position -= piece.getCount();
			offset += piece.getViewTypeCount();
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}
}
