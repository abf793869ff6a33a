/*
 * Shows apartment search results as a paged list, split into labelled sections by distance or by
 * price break. The result vector, request URL, page counters, sort tag and total count are static,
 * so they outlive this activity instance and are shared with any later one. onCreate either starts
 * a background fetch (URL set, vector empty, action-bar flag clear) or redraws from the stored
 * vector. LongOperation runs getData off the UI thread and then, on the UI thread, updates the
 * header, buttons and "see more" footer and regroups the list. "See more" moves the URL to the
 * next page; the sort dialog resets paging, clears the results and swaps the sort tag before
 * fetching again.
 */
package com.af.screenmanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItem;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.datamanager.ApartmentListDataParser;
import com.af.dataobjects.ApartmentListDetails;
import com.af.networkmanager.HttpHelper;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.MergeAdapter;
import com.af.utils.ObjectSerializer;

import java.io.IOException;
import java.util.Vector;

public class ResultListScreen extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	private Button map, refine, sort;
	private TextView text;
	private ListView list;
	private View footerView, headerView;
	private Button seeMore;
	/**
	 * Accumulated results across pages. getData appends to it, and the sort buttons replace it
	 * with a new empty vector.
	 */
	static Vector<ApartmentListDetails> apartments = new Vector<ApartmentListDetails>();
	/**
	 * Request URL holding a "page=N" parameter, a sort tag and the "@#$" placeholder that getData
	 * replaces with the auth token.
	 */
	static String resultLisUrl = "", searchKeyWord = "";
	/**
	 * pageprev is the page number currently in resultLisUrl and pagenow the next page to request;
	 * after each "see more" they stay one apart.
	 */
	public static int pageprev = 1, pagenow = 2;
	/**
	 * ap_count is the total result count reported by the server, not the number of rows loaded so
	 * far.
	 */
	private static int headerCounter, ap_count;
	static String topHeaderText = "";
	private ResultAdapter adapter;
	/**
	 * Sort parameter currently in resultLisUrl; "sort=distance" or empty selects distance
	 * grouping, anything else price grouping.
	 */
	public static String sortTag = "sort=distance";
	/**
	 * The tag that is actually present in resultLisUrl, so a sort change can find and replace it.
	 */
	private static String sortTagPrev = "sort=distance";
	private Dialog dialog;
	private TextView headerTextView;
	private MergeAdapter mergeadapter;
	/**
	 * Number of section labels built by the last arrangement, used to offset the scroll position
	 * past them.
	 */
	private int labelCount = 0;
	private Typeface droidNormal;
	private ApartmentListDataParser ap = new ApartmentListDataParser();
	/**
	 * Request code for RefineScreen, matched again in onActivityResult.
	 */
	private int REFINE_SUCCESS_CODE = 9999;
	private ProgressDialog progDialog = null;
	/**
	 * Must be set before each LongOperation.execute, because onPreExecute reads it.
	 */
	private String progressMessage;
	private String defaultSortTag = "sort=distance";
	/**
	 * Total pages at 20 rows each.
	 */
	private int no_pages = 0;

	/**
	 * The home button opens SearchScreen with CLEAR_TOP. Other items are ignored, and the method
	 * always returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

			Intent myIntent = new Intent(this, SearchScreen.class);

			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right,
					R.anim.right_to_left);

		}

		return false;

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultlisting);

		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// tracking
		try {
			TrackOmniture.trackApFinder(getPageLoadOmnitureInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		TextView text_header = (TextView) this
				.findViewById(R.id.actionbar_header);
		text_header.setTypeface(com.af.utils.Constants.droidBold);
		text_header.setText("Search Results");
		list = (ListView) this.findViewById(R.id.listview2);
		list.setOnItemClickListener(this);
		LayoutInflater footerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = footerInflater.inflate(R.layout.footer_result, null, false);
		LayoutInflater headerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = headerInflater.inflate(R.layout.result_header, null, false);
		// On older platforms header and footer views must be added before an adapter is set, and
		// every adapter set later is wrapped around them.
		list.addFooterView(footerView);
		list.addHeaderView(headerView);
		list.setDivider(getResources().getDrawable(R.drawable.separator));
		// Must run before the branches below, which enable and disable map, sort and refine.
		initializeViews();
		seeMore = (Button) footerView.findViewById(R.id.more_property);
		seeMore.setTypeface(Constants.droidNormal);
		headerTextView = (TextView) headerView
				.findViewById(R.id.app_count_header);
		if (!checkConnection()) {
			showErrorMsg();
		} else {
			// Fetches only for a pending URL with nothing loaded yet; otherwise the stored static
			// results are redrawn without a network call.
			if (!resultLisUrl.equals("") && apartments.size() == 0
					&& !Constants.actionBar_ResultClickFlag) {
				sortTag = "sort=distance";
				sortTagPrev = "sort=distance";

				// Setting the flag keeps a later onCreate from fetching again while the flag stays
				// set.
				Constants.actionBar_ResultClickFlag = true;
				progressMessage = "Searching...";
				new LongOperation().execute("");

			} else {
				if (apartments.size() == 0) {
					TextView error = (TextView) this
							.findViewById(R.id.exception_text);
					error.setVisibility(View.VISIBLE);
					error.setTypeface(Constants.droidBold);
					error.setText("No Results to Display");
					error.setTextSize(13.0F);
					this.findViewById(R.id.listview2).setVisibility(View.GONE);
					map.setEnabled(false);
					sort.setEnabled(false);
					refine.setEnabled(false);
					seeMore.setVisibility(View.GONE);
				} else {
					seeMore.setVisibility(View.VISIBLE);
				}
				drawScreen();

			}

			seeMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// For example, ap_count 45 gives ceil(2.25) = 3 pages.
					no_pages = (int) Math.ceil(ap_count / 20.0);
					if (pagenow <= no_pages) {
						try {
							TrackOmniture.trackApFinder(getSeeMoreOmnitureInfo());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						// Swaps the page number in place, e.g. "page=1" to "page=2". The
						// background task reads resultLisUrl, so this must happen before execute.
						resultLisUrl = resultLisUrl.replace("page=" + pageprev,
								"page=" + pagenow);
						progressMessage = "Loading...";
						new LongOperation().execute("");
						// The counters move on right after execute; doInBackground does not read
						// them, so the order is harmless.
						pageprev = pagenow;
						pagenow++;
					}if(pagenow>no_pages){
						seeMore.setVisibility(View.GONE);
					}
				}
			});

		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// The exit animation depends on the global screen marker: a fade after a null search,
		// otherwise a slide.
		if (Constants.ScreenName == Constants.ANIM_NULL_SEARCH) {
			overridePendingTransition(R.anim.fade, 0);
		} else {
			overridePendingTransition(R.anim.slide_in_up, R.anim.hold_fade);
		}
	}

	public void showErrorMsg() {
		TextView error = (TextView) this.findViewById(R.id.exception_text);
		error.setVisibility(View.VISIBLE);
		error.setTypeface(Constants.droidBold);
		error.setTextSize(13.0F);
		error.setText(Html.fromHtml(Constants.NO_CONNECTION));
		map.setEnabled(false);
		sort.setEnabled(false);
		refine.setEnabled(false);

	}

	/**
	 * Does nothing when there is no search keyword.
	 */
	public void refineSearch() {
		if (searchKeyWord != null && !searchKeyWord.equals("")) {
			Intent refineIntent = new Intent(this, RefineScreen.class);
			try {
				TrackOmniture.trackApFinder(getRefineOmnitureInfo());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			startActivityForResult(refineIntent, REFINE_SUCCESS_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful refine closes this screen as well; any other result leaves it open.
		if ((requestCode == REFINE_SUCCESS_CODE) && (resultCode == RESULT_OK)) {
			finish();
		}
	}

	/**
	 * Fetch task used for the first load, "see more" and sorting. Its result is "" on success or
	 * the AppFinderExceptions thrown by getData.
	 */
	private class LongOperation extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... url) {

			try {
				getData();
			} catch (AppFinderExceptions e) {

				// The exception is returned, not thrown, so onPostExecute can show its message on
				// the UI thread.
				return e;
			}

			return "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Object result) {
			int scroll_to_next = 0;
			if (result instanceof String) {

				ResultListScreen.this.list.setVisibility(View.VISIBLE);

				if (apartments.size() != 0) {
					headerTextView.setText(ap.getApartmentCount()
							+ " Apartments Found");
					headerTextView.setTextColor(Color.WHITE);
					headerTextView.setTypeface(Constants.droidNormal);
					headerTextView.setVisibility(View.VISIBLE);
					headerTextView.setPadding(5, 3, 3, 3);
					// 0xFF6600 minus 0x1000000 is -39424, whose int bits are 0xFFFF6600, so the
					// color gets a fully opaque alpha byte.
					headerTextView.setBackgroundColor(Integer.parseInt(
							"FF6600", 16) - 0X1000000);

					map.setEnabled(true);
					sort.setEnabled(true);
				} else {
					TextView error = (TextView) ResultListScreen.this
							.findViewById(R.id.exception_text);
					error.setTypeface(Constants.droidBold);
					error.setTextSize(13.0F);
					error.setVisibility(View.VISIBLE);
					error.setText("No Results to Display");
					map.setEnabled(false);
					sort.setEnabled(false);
					ResultListScreen.this.findViewById(R.id.listview2)
							.setVisibility(View.GONE);
				}
				// The footer stays only while fewer rows are loaded than the server's total.
				if (apartments.size() == ap_count) {
					seeMore.setVisibility(View.GONE);
				} else {
					seeMore.setVisibility(View.VISIBLE);
				}
				// Finds the first row of the newest page: 40 rows gives 40 - 20 = 20, and 45 rows
				// gives 45 - 5 = 40. Up to 20 rows stays at 0, the top.
				if (apartments.size() > 20) {

					if (apartments.size() % 20 == 0) {
						scroll_to_next = apartments.size() - 20;
					} else {
						int reminder = apartments.size() % 20;
						scroll_to_next = apartments.size() - reminder;
					}
				}
				Log.d("tag", apartments.size() + "");
				Log.d("tag", labelCount + "");
				Log.d("tag", "scroll to--" + scroll_to_next);
				// arrangeListDistance or arrangeListPrice runs only further down, so labelCount
				// here still holds the count from the previous arrangement.
				if (scroll_to_next != 0) {
					// skip past the section labels inserted above the new page
					scroll_to_next = scroll_to_next + labelCount;
					Log.d("tag", "total--" + scroll_to_next);
				}
				final int scrollTofinal = scroll_to_next;
				// Posted so the selection is applied after this method returns, by which point the
				// regrouped adapter below has been set.
				ResultListScreen.this.list.post(new Runnable() {
					public void run() {
						ResultListScreen.this.list.setSelection(scrollTofinal);
					}
				});
				progDialog.dismiss();
				// Rebuilds the whole sectioned adapter from every loaded row, not just the new
				// page.
				if (sortTag.equals("sort=distance") || sortTag.equals("")) {
					arrangeListDistance();
				} else {
					arrangeListPrice();
				}

			} else if (result instanceof AppFinderExceptions) {

				// On failure the previously shown rows stay in place, but map, sort and refine are
				// disabled.
				progDialog.dismiss();
				TextView error = (TextView) ResultListScreen.this
						.findViewById(R.id.exception_text);
				error.setVisibility(View.VISIBLE);
				error.setTypeface(Constants.droidBold);
				error.setTextSize(13.0F);
				error.setText(((AppFinderExceptions) result).getMessage() + "");
				map.setEnabled(false);
				sort.setEnabled(false);
				refine.setEnabled(false);

			}
		}

		@Override
		protected void onPreExecute() {
			// Shown before the worker starts and dismissed in onPostExecute on both paths.
			progDialog = ProgressDialog.show(ResultListScreen.this, "", "");
			progDialog.setMessage(progressMessage);
		}

	}

	/**
	 * Runs on the worker thread. On INVALID_TOKEN it clears the stored token and retries once with
	 * a new one. Parsed results are appended to apartments, and ap_count takes the server's total.
	 */
	public void getData() throws AppFinderExceptions {

		AuthenticationManager authManager = new AuthenticationManager();
		HttpHelper httpHelper = new HttpHelper();

		String token = authManager.authAndGetToken();
		// resultLisUrl keeps its placeholder; only the local copy gets the token, so the template
		// can be reused on the next request.
		String url = resultLisUrl.replace("@#$", token);

		String response = httpHelper.getResults(url);
		Log.d("feed", response);

		String code = httpHelper.validateResponse(response);
		Log.d("CODE", code);

		// Only one retry; the second response is parsed whatever its code.
		if (code.equalsIgnoreCase("INVALID_TOKEN")) {
			AuthenticationManager.setTokenNull();
			token = authManager.authAndGetToken();
			url = resultLisUrl.replace("@#$", token);
			response = httpHelper.getResults(url);
			
		}
		
		ap.parseApartmentLists(response, null);
		
		// The count is overwritten with each response, while rows are appended.
		ap_count = ap.getApartmentCount();
		apartments.addAll(ap.getObjectHolder());

	}

	/**
	 * Passes the whole result vector to the map screen through private preferences rather than
	 * through the intent.
	 */
	public void launchMapActivity() {
		ResultMapListScreen.Map_on_Top = true;
		Intent intent = new Intent(this, ResultMapListScreen.class);
		intent.putExtra("Detailes_Enabled", true);
		SharedPreferences prefs = getSharedPreferences(
				"mapvalues", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// If serialization fails the stack trace is printed, nothing is stored under
			// "mapList", and the map screen still starts.
			editor.putString("mapList", ObjectSerializer.serialize(apartments));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// commit writes synchronously, so the value is stored before startActivity runs.
		editor.commit();
		try {
			TrackOmniture.trackApFinder(getMapOmnitureInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}

	/**
	 * Looks up the three toolbar buttons and wires their clicks; map and sort act only when rows
	 * are loaded.
	 */
	public void initializeViews() {
		map = (Button) findViewById(R.id.listing_map_result);
		map.setTypeface(Constants.droidNormal);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ((ResultListScreen.apartments.size() != 0)) {
					launchMapActivity();
				}
			}
		});

		refine = (Button) findViewById(R.id.listing_refine_result);
		refine.setTypeface(Constants.droidNormal);
		refine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refineSearch();
				overridePendingTransition(R.anim.slide_in_up, R.anim.hold);

			}
		});

		sort = (Button) findViewById(R.id.listing_sort_result);
		sort.setTypeface(Constants.droidNormal);
		sort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ResultListScreen.apartments.size() != 0) {
					buildDailog();
				}
			}
		});

		text = (TextView) findViewById(R.id.text_heading_listing);
		text.setVisibility(View.GONE);
		text.setTypeface(Constants.droidBold);

	}

	/**
	 * The callers must reset paging and the URL and clear apartments before calling this, because
	 * getData appends.
	 */
	public void sort() {
		// The sort dialog must still be showing, because it is dismissed here.
		dialog.dismiss();
		progressMessage = "Searching...";
		new LongOperation().execute("");

	}

	/**
	 * Each sort option runs the same reset: back to page 1, fresh vector, new sort tag in the URL,
	 * then sort(). The options differ only in the tag and the tracking label.
	 */
	public void buildDailog() {

		dialog = new Dialog(ResultListScreen.this, R.style.PauseDialog);
		dialog.setContentView(R.layout.dailog);
		dialog.setTitle("Sort by");
		dialog.setCancelable(true);
		dialog.show();
		Button cancel = (Button) dialog.findViewById(R.id.pop_up_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		Button distance = (Button) dialog.findViewById(R.id.pop_up_distance);
		distance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					TrackOmniture.trackApFinder(getSortOmnitureInfo("Sort by Distance"));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// pagenow - 1 equals the page now in the URL; after two "see more" clicks pagenow
				// is 4, so "page=3" becomes "page=1".
				resultLisUrl = resultLisUrl.replace("page=" + (pagenow - 1),
						"page=1");
				pagenow = 2;
				pageprev = 1;
				no_pages = 0;
				labelCount = 0;
				seeMore.setVisibility(View.VISIBLE);
				// A new vector rather than clear(), so getData starts from zero rows after the
				// reset.
				apartments = new Vector<>();
				sortTag = "sort=distance";
				// String.replace swaps every occurrence of the old tag; sortTagPrev then records
				// what is in the URL now.
				resultLisUrl = resultLisUrl.replace(sortTagPrev, sortTag);
				sortTagPrev = sortTag;
				// Every URL and counter change must be done before this call, since the worker
				// reads the static state.
				sort();

				// Hidden while loading; onPostExecute makes the list visible again.
				list.setVisibility(View.INVISIBLE);
			}
		});

		Button priceMin = (Button) dialog.findViewById(R.id.pop_up_pricemin);
		priceMin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					TrackOmniture.trackApFinder(getSortOmnitureInfo("Sort by PriceMin"));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Same reset as the distance option, with "sort=pricemin".
				resultLisUrl = resultLisUrl.replace("page=" + (pagenow - 1),
						"page=1");
				pagenow = 2;
				pageprev = 1;
				no_pages = 0;
				labelCount = 0;
				apartments = new Vector<>();
				seeMore.setVisibility(View.VISIBLE);
				sortTag = "sort=pricemin";
				resultLisUrl = resultLisUrl.replace(sortTagPrev, sortTag);
				sortTagPrev = sortTag;
				sort();
				list.setVisibility(View.INVISIBLE);

			}
		});

		Button priceMax = (Button) dialog.findViewById(R.id.pop_up_pricemax);
		priceMax.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					TrackOmniture.trackApFinder(getSortOmnitureInfo("Sort by PriceMax"));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Same reset as the distance option, with "sort=pricemax".
				resultLisUrl = resultLisUrl.replace("page=" + (pagenow - 1),
						"page=1");
				pagenow = 2;
				pageprev = 1;
				no_pages = 0;
				labelCount = 0;
				apartments = new Vector<>();
				seeMore.setVisibility(View.VISIBLE);
				sortTag = "sort=pricemax";
				resultLisUrl = resultLisUrl.replace(sortTagPrev, sortTag);
				sortTagPrev = sortTag;
				sort();
				list.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Sets a plain, unsectioned adapter over the given rows and recomputes the page count from the
	 * parser's total; for example, 41 gives 3 pages.
	 */
	public void addtoListAdapter(Vector results) {

		no_pages = (int) Math.ceil(ap.getApartmentCount() / 20.0);
		Log.d("PAGE COUBT", "" + no_pages + ap.getApartmentCount());
		adapter = new ResultAdapter(this, R.layout.result_row, results);
		list.setAdapter(adapter);

	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Position counts the header view too, so the item is fetched through the list's own
		// adapter. Positions without data, such as the header added without data, give null and
		// are skipped.
		ApartmentListDetails o = (ApartmentListDetails) list.getAdapter()
				.getItem(position);
		if (o != null) {
			// Records the tap in local history before opening the details screen.
			cacheResulttoHistory(o);

			Intent intent = new Intent(ResultListScreen.this,
					ApartmentDetailActivity.class);

			Bundle b = new Bundle();
			// Id and distance are sent as strings.
			b.putString("AppartmentID", (o.getId()) + "");

			b.putString("permanent_url", o.getPermntUrl());
			b.putString("distance", (o.getDistance()) + "");
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
		}

	}

	/**
	 * Expects apartments to be ordered by distance and cuts it into 5-mile sections, each preceded by a
	 * label. The limit rises in steps of 5 past the distance of the row that reaches it, so an
	 * empty band gets no section. For 1, 3 and 12 miles the sections are "Within 5" (1, 3) and
	 * "Within 15" (12).
	 */
	public void arrangeListDistance() {
		// Upper bound in miles of the section being filled; it only grows, in steps of 5.
		int predistance = 5;
		labelCount = 0;
		ApartmentListDetails holder = new ApartmentListDetails();
		Vector<ApartmentListDetails> temp = new Vector<ApartmentListDetails>();
		mergeadapter = new MergeAdapter();

		boolean sectionOpen = false;
		for (ApartmentListDetails element : apartments) {
			int distance = parseDistanceToInt(element.getDistance());
			// A row at exactly the bound starts a new section: with bound 5, a 5-mile row closes
			// "Within 5" and lands in "Within 10".
			if (distance >= predistance) {
				if (sectionOpen) {
					sectionOpen = false;
					mergeadapter.addView(buildLabelDistance(predistance + ""));
					// Each closed section is a label view followed by an adapter over its rows.
					adapter = new ResultAdapter(this, R.layout.result_row, temp);
					mergeadapter.addAdapter(adapter);
					temp = new Vector<ApartmentListDetails>();
					if (element != null) {
						temp.add(element);
						sectionOpen = true;
					}
				} else {
					sectionOpen = true;
					temp.add(element);
				}
				// Raises the bound just past this distance: 12 moves it from 5 to 10 to 15, so
				// empty 5-mile bands get no label.
				while (predistance <= distance) {
					predistance = predistance + 5;
				}
			} else if (distance < predistance) {
				sectionOpen = true;
				temp.add(element);

			}

		}
		// Emits the last open section. When apartments is empty nothing is added and the list becomes
		// empty.
		if (sectionOpen) {
			mergeadapter.addView(buildLabelDistance(predistance + ""));
			// Only the last section uses the rescent_row layout; earlier ones use result_row.
			adapter = new ResultAdapter(this, R.layout.rescent_row, temp);
			mergeadapter.addAdapter(adapter);
		}
		list.setAdapter(mergeadapter);

	}

	/**
	 * Groups runs of consecutive rows with the same price break under a "From $" label. For breaks
	 * 500, 500 and 750 you get "From $500" with two rows and "From $750" with one. Equal breaks
	 * split by other rows form separate sections with the same label.
	 */
	public void arrangeListPrice() {
		labelCount = 0;
		int preHeader = 0;
		ApartmentListDetails holder = new ApartmentListDetails();
		Vector<ApartmentListDetails> temp = new Vector<ApartmentListDetails>();
		mergeadapter = new MergeAdapter();
		boolean sectionOpen = false;
		for (ApartmentListDetails element : apartments) {
			int preprice = element.getPriceBreak();
			// preHeader starts at 0, so a first row with break 0 joins the open run, and any other
			// first row starts one without emitting a label.
			if (!(preHeader == preprice)) {
				if (sectionOpen) {
					sectionOpen = false;
					mergeadapter.addView(buildLabelPrice("From $" + preHeader));
					adapter = new ResultAdapter(this, R.layout.result_row, temp);
					mergeadapter.addAdapter(adapter);

					temp = new Vector<ApartmentListDetails>();
					if (element != null) {
						temp.add(element);
						sectionOpen = true;
					}

				} else {
					sectionOpen = true;
					temp.add(element);

				}

			} else if (preHeader == preprice) {
				sectionOpen = true;
				temp.add(element);

			}
			// Remembered after each row, so the label of a closing section uses the break of the
			// row before the change.
			preHeader = preprice;

		}

		// Emits the final run; with no rows nothing is added and the list shows an empty adapter.
		if (sectionOpen) {
			mergeadapter.addView(buildLabelPrice("From $" + preHeader));
			adapter = new ResultAdapter(this, R.layout.rescent_row, temp);
			mergeadapter.addAdapter(adapter);
		}
		list.setAdapter(mergeadapter);
	}

	/**
	 * Every label built bumps labelCount, which the scroll offset in onPostExecute relies on.
	 */
	public View buildLabelDistance(String distance) {
		TextView text = new TextView(this);

		text.setBackgroundColor(Color.rgb(255, 153, 0));
		text.setGravity(Gravity.LEFT);
		text.setPadding(5, 0, 0, 0);
		text.setTextSize(Constants.FONT_SMALL);
		text.setText("Within " + distance + " miles");
		text.setTextColor(Color.WHITE);
		text.setTypeface(droidNormal);
		labelCount++;
		return text;

	}

	/**
	 * Increments labelCount in the same way as the distance label.
	 */
	public View buildLabelPrice(String price) {
		TextView text = new TextView(this);

		text.setBackgroundColor(Color.rgb(255, 153, 0));
		text.setGravity(Gravity.RIGHT);
		text.setGravity(Gravity.LEFT);
		text.setPadding(5, 0, 0, 0);

		text.setText(price);
		text.setTextSize(Constants.FONT_SMALL);
		text.setTextColor(Color.WHITE);
		text.setTypeface(droidNormal);
		labelCount++;
		return text;

	}

	/**
	 * A new apartment is cached in history; one already there only gets its search time set to
	 * now.
	 */
	public void cacheResulttoHistory(ApartmentListDetails data) {
		StorageHelper stg = new StorageHelper(getApplicationContext());
		if (!stg.isAddedToCache(data.getId(), Constants.HISTORY_ITEM_ID)) {
			stg.cacheApartment(data, Constants.HISTORY_ITEM_ID);
		} else {
			stg.updateSearchTime(System.currentTimeMillis(), data.getId(),
					Constants.HISTORY_ITEM_ID);
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network reports CONNECTED; any other state,
	 * or neither network present, gives false.
	 */
	private boolean checkConnection() {

		boolean connected = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// either network type may be absent on the device
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
			connected = true;
		} else {
			connected = false;
		}
		return connected;
	}

	/**
	 * Redraws from the stored static results without fetching: header count, regrouping by the
	 * current sort tag, footer visibility, then a scroll back to the top.
	 */
	public void drawScreen() {
		headerTextView.setText(ap_count + " Apartments Found");
		headerTextView.setTextColor(Color.WHITE);
		headerTextView.setPadding(5, 3, 3, 3);
		headerTextView.setTypeface(Constants.droidNormal);
		headerTextView.setVisibility(View.VISIBLE);
		headerTextView.setBackgroundColor(Integer.parseInt("FF6600", 16)
				- 0X1000000);
		// With no results, map and sort are disabled, and refine too unless a search keyword
		// exists.
		if (ap_count == 0) {
			headerTextView.setVisibility(View.GONE);
			map.setEnabled(false);
			sort.setEnabled(false);
			if (searchKeyWord.equals("")) {
				refine.setEnabled(false);
			}
		}
		Log.d("zzzzzzztopo f", resultLisUrl);
		Log.d("Sorty tag", sortTag);

		if (sortTag.equals("sort=distance") || sortTag.equals("")) {

			arrangeListDistance();
		} else {

			arrangeListPrice();
		}
		int scroll_to_next = 0;
		if (apartments.size() > 20) {

			if (apartments.size() % 20 == 0) {
				scroll_to_next = apartments.size() - 20;
			} else {
				scroll_to_next = apartments.size() % 20;
			}
		}
		// The footer shows only while more server results remain to be loaded.
		if (apartments.size() == ap_count) {
			seeMore.setVisibility(View.GONE);
		} else {

			seeMore.setVisibility(View.VISIBLE);
		}
		// Posted so the selection applies once the new adapter is set.
		list.post(new Runnable() {
			public void run() {
				list.setSelection(0);
			}
		});

	}

	/**
	 * Takes the text before the first space, parses it as a float and truncates it, so "2.7 miles"
	 * gives 2. The input must contain a space, or substring throws.
	 */
	public int parseDistanceToInt(String dist) {

		return ((int) Float.parseFloat(dist.substring(0, dist.indexOf(" "))));
	}

	/**
	 * "From $1,250" keeps everything after "$" and drops commas, giving 1250; "$1,250 - $1,500"
	 * takes the text between "$" and the first space, also 1250. Text that does not parse gives 0.
	 */
	public static int parsePriceToInt(String priceS) {
		String s;
		int price = 0;

		if (priceS.contains("From")) {
			s = priceS.substring(priceS.indexOf("$") + 1).replace(",", "");

		} else {
			s = priceS.substring(priceS.indexOf("$") + 1, priceS.indexOf(" "))
					.replace(",", "");
		}
		try {
			price = Integer.parseInt(s);
		} catch (NumberFormatException e) {

		}
		return price;
	}

	/**
	 * Builds the tracking record for page load. Callers pass these objects to trackApFinder inside
	 * a NullPointerException catch, so a tracking failure does not stop the screen.
	 */
	public OmnitureDataObject getPageLoadOmnitureInfo() {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App Search Results page");
		omnitureDO.setChannel("Home | Search Results page");
		return omnitureDO;

	}

	public OmnitureDataObject getSortOmnitureInfo(String sortOrder) {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Search Results Page");
		omnitureDO.setChannel("Home | Search Results Page");
		omnitureDO.setEvents(sortOrder);
		return omnitureDO;

	}

	public OmnitureDataObject getRefineOmnitureInfo() {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Search Results Page");
		omnitureDO.setChannel("Home | Search Results");
		omnitureDO.setProp7("Search Results Page");
		omnitureDO.setEvents("Refine Results Button Clicked");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		return omnitureDO;

	}

	public OmnitureDataObject getMapOmnitureInfo() {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Search Results Page");
		omnitureDO.setChannel("Home | Search Results");
		omnitureDO.setProp7("Search Results Page");
		omnitureDO.setEvents("Map Button Clicked");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		return omnitureDO;

	}

	public OmnitureDataObject getSeeMoreOmnitureInfo() {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Search Results Page");
		omnitureDO.setChannel("Home|Search Results");
		omnitureDO.setProp3("See More Properties Button Clicked");
		omnitureDO.setProp7("Search Results Page");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		return omnitureDO;

	}

}
