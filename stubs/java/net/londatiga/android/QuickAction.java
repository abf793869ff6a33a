// Stand-in for the QuickAction library's QuickAction: a PopupWindow under the anchor view listing its
// ActionItems (icon, title, count); a click on a row calls the item listener, then closes the popup
// unless the item is sticky; closing it calls the dismiss listener.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final LinearLayout list;
	private final PopupWindow window;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemListener;

	/** orientation: 0 lays the items out in a row, 1 in a column (LinearLayout's values). */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(orientation);
		list.setBackgroundColor(Color.WHITE);
		window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		final int pos = items.size();
		items.add(action);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(10, 10, 10, 10);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(action.icon);
		row.addView(icon);
		TextView title = new TextView(context);
		title.setText(action.title);
		title.setTextColor(Color.BLACK);
		title.setPadding(10, 0, 10, 0);
		row.addView(title);
		if (action.count != null) {
			TextView count = new TextView(context);
			count.setText(action.count);
			count.setTextColor(Color.WHITE);
			count.setBackgroundColor(Color.RED);
			count.setPadding(6, 0, 6, 0);
			row.addView(count);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(QuickAction.this, pos, action.actionId);
				}
				if (!action.sticky) {
					dismiss();
				}
			}
		});
		list.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return items.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every close here, unlike the library, which skips it when a row click
				// closed the popup.
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		// Always opens below the anchor; the library's show opens above it, with an arrow, when
		// there is more room above.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
