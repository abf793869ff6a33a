// Stand-in for ActionBarSherlock 3.x's support MenuItem: wraps a platform menu item and keeps the
// title object it was created with.
package android.support.v4.view;

public class MenuItem {

	public static final int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;

	private final android.view.MenuItem item;
	private final CharSequence title;

	public MenuItem(android.view.MenuItem item, CharSequence title) {
		this.item = item;
		this.title = title;
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public CharSequence getTitle() {
		return title;
	}

	public int getItemId() {
		return item.getItemId();
	}
}
