// Stand-in for the QuickAction library's ActionItem: one entry of the popup (id, title, icon, and an
// optional count shown beside the title; a sticky item does not close the popup when clicked).
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;
	String count;
	boolean sticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
