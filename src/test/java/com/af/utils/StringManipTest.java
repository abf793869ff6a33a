/*
 * Checks StringManip's keyword and email rules, and how MergeAdapter maps positions over its mix
 * of label views and adapters. processKeyword turns typed text into either a zip kept as digits or
 * a city and state joined by "!^?". The MergeAdapter test builds two labelled sections and reads
 * them twice: directly, and through a ListView with a header.
 */
package com.af.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The search key and email rules of StringManip, and the MergeAdapter the sectioned lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringManipTest {

	@Test
	public void processKeywordKeepsZipsAndJoinsCityAndState() {
		// a zip stays as typed (trimmed), so the screens take it as a zip search
		assertEquals("78701", StringManip.processKeyword(" 78701 "));
		// A processed zip is all digits, so isInteger still accepts it.
		assertTrue(StringManip.isInteger(StringManip.processKeyword("78701")));
		// "City, ST": split at the comma, trimmed, spaces sent as %20; the callers cut at "!^?"
		assertEquals("Austin!^?TX", StringManip.processKeyword("Austin, TX"));
		// Both parts are trimmed, and only the inner space becomes %20.
		assertEquals("San%20Antonio!^?TX", StringManip.processKeyword("  San Antonio ,TX "));
		// no comma: the whole text is the city and the state is empty, still cut-able at "!^?"
		assertEquals("Austin!^?", StringManip.processKeyword("Austin"));
		// An empty key does not count as a number.
		assertFalse(StringManip.isInteger(""));
	}

	@Test
	public void isValidEmailAcceptsOnlyAnAddress() {
		assertTrue(StringManip.isValidEmail("mary.ann@example.com"));
		// These are refused in turn: empty text, no @, no domain, no local part, and a space in
		// the local part.
		for (String bad : new String[] { "", "mary", "mary@", "@example.com", "mary ann@example.com" })
			assertFalse(bad, StringManip.isValidEmail(bad));
	}

	@Test
	public void mergeAdapterLabelsAreDisabledAndRowsGiveTheirAdaptersItems() {
		Application app = RuntimeEnvironment.getApplication();
		TextView within5 = new TextView(app), within10 = new TextView(app);
		// The resulting positions are 0 label, 1 "a", 2 "b", 3 label, 4 "c".
		MergeAdapter merge = new MergeAdapter();
		merge.addView(within5);
		merge.addAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		merge.addView(within10);
		merge.addAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, Arrays.asList("c")));

		// Two labels plus three rows make 5.
		assertEquals(5, merge.getCount());
		assertEquals(Arrays.asList(null, "a", "b", null, "c"),
				Arrays.asList(merge.getItem(0), merge.getItem(1), merge.getItem(2), merge.getItem(3), merge.getItem(4)));
		assertEquals(Arrays.asList(false, true, true, false, true), Arrays.asList(merge.isEnabled(0), merge.isEnabled(1),
				merge.isEnabled(2), merge.isEnabled(3), merge.isEnabled(4)));
		assertFalse(merge.areAllItemsEnabled());
		// A label comes back as the very view that was added, whatever is passed in for recycling.
		assertSame(within10, merge.getView(3, null, null));
		assertEquals("c", ((TextView) merge.getView(4, null, new ListView(app))).getText().toString());
		// labels are never recycled; a row type lies within the type count ListView sizes its recycler by
		assertEquals(AdapterView.ITEM_VIEW_TYPE_IGNORE, merge.getItemViewType(0));
		assertTrue(merge.getItemViewType(4) >= 0 && merge.getItemViewType(4) < merge.getViewTypeCount());
		// ArrayAdapter gives "c" the id 0, its own position; the merge reports 4, its overall
		// position.
		assertEquals(4, merge.getItemId(4));

		// as ResultListScreen sets it up: behind a header view, positions shift by one
		ListView list = new ListView(app);
		list.addHeaderView(new TextView(app));
		list.setAdapter(merge);
		// With a header, the ListView wraps the merge, so each shown position is one ahead of the
		// merge's.
		ListAdapter shown = list.getAdapter();
		assertNull(shown.getItem(0));
		// Shown position 1 is the merge's first label, so it has no item and is not enabled.
		assertNull(shown.getItem(1));
		assertFalse(shown.isEnabled(1));
		assertEquals("a", shown.getItem(2));
		// Shown position 5 is merge position 4, which is "c".
		assertEquals("c", shown.getItem(5));
	}
}
