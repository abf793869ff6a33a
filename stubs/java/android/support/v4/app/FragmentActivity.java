// Stand-in for ActionBarSherlock 3.x's FragmentActivity: a platform Activity whose action bar is the
// platform one, and whose support-style options menu callbacks are fed from the platform ones.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

public class FragmentActivity extends Activity {

	private Menu menu;

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		this.menu = new Menu(menu);
		return onCreateOptionsMenu(this.menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(menu != null ? menu.find(item) : new MenuItem(item, item.getTitle()));
	}
}
