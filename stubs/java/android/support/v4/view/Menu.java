// Stand-in for ActionBarSherlock 3.x's support Menu: wraps the platform menu and remembers the
// wrapper of each item it adds, so a selected item keeps the very title object it was added with.
package android.support.v4.view;

import java.util.HashMap;
import java.util.Map;

public class Menu {

	private final android.view.Menu menu;
	private final Map<android.view.MenuItem, MenuItem> items = new HashMap<android.view.MenuItem, MenuItem>();

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(CharSequence title) {
		return add(0, 0, 0, title);
	}

	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		android.view.MenuItem item = menu.add(groupId, itemId, order, title);
		MenuItem wrapper = new MenuItem(item, title);
		items.put(item, wrapper);
		return wrapper;
	}

	/** The wrapper of a platform item added here, or a new one (e.g. for the home item). */
	public MenuItem find(android.view.MenuItem item) {
		MenuItem wrapper = items.get(item);
		return wrapper != null ? wrapper : new MenuItem(item, item.getTitle());
	}
}
