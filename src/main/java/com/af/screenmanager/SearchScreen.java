/*
 * Runs the home search screen, where the user can search near the device's current location, type
 * a zip code or a city and state, or open the more-options, recent, history, favorites and notes
 * screens. onCreate applies the theme, builds the More drop-down, binds the views and starts
 * location updates before wiring the listeners, because those listeners use the views and the
 * LocationManager set up first. Each search caches its key through StorageHelper. It then hands
 * the request URL, sort tag and an empty apartment list to ResultListScreen through that class's
 * static fields before starting it. Coordinates live in static fields fed by a location listener
 * that onDestroy unregisters, and user actions send a TrackOmniture record built by one of the
 * get…Info methods.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.UserInputSearchData;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.util.Vector;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class SearchScreen extends FragmentActivity implements QuickAction.OnActionItemClickListener {
	/**
	 * Action ids of the More drop-down items; the item listener in creatingTheDropDown branches on
	 * these ids, not on the position.
	 */
	private final static int ID_HISTORY = 1;
	private final static int ID_FAV = 2;
	private final static int ID_NOTES = 3;
	/**
	 * Replaced with a new instance on every creatingTheDropDown call, so the menu handlers read
	 * whichever instance is current through this field.
	 */
	QuickAction quickAction;
	private TextView moreSearch_text, rescent_text, moreDesc_text, rescentDesc_text;
	ActionItem favItem;
	ActionItem notesItem;
	/* Search Screen */

	private EditText zipCity;
	private Button search;

	/**
	 * Static, so the last submitted keyword outlives this activity instance; initalizeVariable
	 * puts it back into the edit box, and the editor listener overwrites it on every submit.
	 */
	static String persistKeyword;
	/**
	 * Static coordinates of the latest fix, written by GPSLocationListener and read through the
	 * static getters; both start at 0, which setCurrentLocation treats as having no fix yet.
	 */
	private static double mapLat = 0, mapLon;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Counts last seen by onRestart; only onRestart writes them, so they stay at 0 until the first
	 * restart even when the drop-down already shows badges.
	 */
	private int favoriteCount = 0, notesCount = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The titles double as identifiers: onOptionsItemSelected picks its branch by comparing
		// item titles, so renaming an item needs the matching change there.
		menu.add("Result").setIcon(R.drawable.icon_result).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// An id of its own, by which onOptionsItemSelected finds the item's view.
		menu.add(0, 1, 0, "More").setIcon(R.drawable.icon_down).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the result list with whatever URL and data the last search left in
		// ResultListScreen's static fields; this route sets the flag to true, while every search
		// path in this class sets it to false.
		if (item.getTitle() == "Result") {
			
					try{
						// Tracking calls catch only NullPointerException and print it, so such a
						// failure never stops the navigation that follows.
						TrackOmniture.trackApFinder(getResultsClikInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
			Constants.actionBar_ResultClickFlag = true;
			startActivity(new Intent(this, ResultListScreen.class));
			Constants.ScreenName = Constants.ANIM_NULL_SEARCH;
			overridePendingTransition(R.anim.fade, 0);
		} else if (item.getTitle() == "More") {
			// Anchors the drop-down on the view found by the item's id 1; the icon flips up while
			// the drop-down is open, and the dismiss listener installed on each tap turns it back
			// down.
			quickAction.show(findViewById(item.getItemId()));
			item.setIcon(R.drawable.icon_up);
			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
				@Override
				public void onDismiss() {
					item.setIcon(R.drawable.icon_down);
				}

			});
		}
		// Returns false on both branches, so the selection is always reported as not consumed.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is chosen before super.onCreate and setContentView, because views inflated
		// afterwards take their look from it; landscape gets its own style.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setTheme(R.style.myCustomTheme_landscape);
		} else {
			setTheme(R.style.myCustomTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchhome);
		creatingTheDropDown();
		Constants.actionBar_ResultClickFlag = false;
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Order matters here: initalizeVariable assigns search, which is styled and given a
		// listener below, and setCurrentLocation creates the locationManager that the search click
		// reads.
		initalizeVariable();
		setCurrentLocation();
		
		//omniture call for the AF_HOME_LOAD
			try{
				TrackOmniture.trackApFinder(getHomePageLoadInfo());
			}catch(NullPointerException e1){
				e1.printStackTrace();
				
			}

		// Built once and reused by every click on the two rows below.
		final Intent rescent = new Intent(this, RecentSearchScreen.class);
		final Intent advanced = new Intent(this, RefineSearchScreen.class);
		search.setTypeface(Constants.droidBold);
		search.setTextSize(Constants.FONT_ORANGE_BUTTON);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the enable-GPS dialog only when both providers are off; one enabled
				// provider is enough to search with the stored coordinates.
				if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					buildAlertMessageNoGps();
					else{
					

					// The cached key joins the coordinates with '!;&': lat 40.5 and lon -74.25
					// give '40.5!;&-74.25', and the URL below carries them as
					// 'lat=40.5/lon=-74.25'.
					cacheSearchKey(getMapLat() + "!;&" + getMapLon());
					ResultListScreen.resultLisUrl = Constants.BASE_URL + "lat=" + getMapLat() + "/lon=" + getMapLon()
							+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$" + Constants.HASH_SUFIX;
					// ResultListScreen gets a fresh empty apartment list, the header text and a
					// distance sort through its static fields, all set before the activity starts.
					ResultListScreen.apartments = new Vector<>();
					ResultListScreen.topHeaderText = " Apartments Found in the Current location";
					ResultListScreen.sortTag = "sort=distance";
					Intent resultList = new Intent(SearchScreen.this, ResultListScreen.class);
					//omniture call for the Apartments Near Me Now
					
							try{
								TrackOmniture.trackApFinder(getAparmentsNearClickInfo());
							}catch(NullPointerException e){
								e.printStackTrace();
							}
					
					startActivity(resultList);
					Constants.actionBar_ResultClickFlag = false;
					Constants.ScreenName = Constants.ANIM_NULL_SEARCH;
					// Paging starts over at 1 and 2, the same values the typed search sets.
					ResultListScreen.pageprev = 1;
					ResultListScreen.pagenow = 2;

					Constants.ScreenName = Constants.ANIM_NULL_SEARCH;
					overridePendingTransition(R.anim.fade, 0);
				}
			}
		});
		// Both rows use the same pattern. The touch listener tints the row on press and whitens it
		// on release, returning false so the event still reaches the click listener. The click
		// listener whitens the row again before opening its screen.
		TableRow tablerow = (TableRow) findViewById(R.id.trow1);
		tablerow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.setBackgroundColor(Color.WHITE);
				//omniture call for the More Search Options
					try{
						TrackOmniture.trackApFinder(getMoreSearchClickInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				startActivity(advanced);
				overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
				// The slide-up screens set ScreenName to ANIM_SEARCH, while every path to the
				// result list sets ANIM_NULL_SEARCH.
				Constants.ScreenName = Constants.ANIM_SEARCH;

			}
		});
		tablerow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("MOTION EVENTS", "" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					v.setBackgroundColor(Color.rgb(132, 112, 255));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					v.setBackgroundColor(Color.WHITE);
				}
				return false;
			}
		});
		// The variable is reused for the second row; the first row keeps the listeners already
		// attached to it.
		tablerow = (TableRow) findViewById(R.id.trow2);
		tablerow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//omniture call for the Recent Searches
				v.setBackgroundColor(Color.WHITE);
					try{
						TrackOmniture.trackApFinder(getRecentClickInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				startActivity(rescent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
				Constants.ScreenName = Constants.ANIM_SEARCH;

			}
		});
		tablerow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("MOTION EVENTS", "" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					v.setBackgroundColor(Color.rgb(132, 112, 255));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					v.setBackgroundColor(Color.WHITE);

				}
				return false;
			}
		});

	}

	/**
	 * Builds a new drop-down with history, favorites and notes items; onCreate calls it, and
	 * onRestart calls it again when the counts change. Badges come from
	 * StorageHelper.favNnotesCount, and a zero count leaves the badge unset. The history count is
	 * only logged.
	 */
	private void creatingTheDropDown() {
		StorageHelper stg = new StorageHelper(getApplicationContext());

		int history = stg.favNnotesCount(Constants.HISTORY_ITEM_ID);
		int fav = stg.favNnotesCount(Constants.FAVORITES_ITEM_ID);
		int notes = stg.favNnotesCount(Constants.NOTES_ITEM_ID);
		// The three counts are concatenated without separators, so history 3, favorites 12 and
		// notes 0 log as '3120'.
		Log.d("COUNTS ", "" + history + fav + notes);
		ActionItem historyItem = new ActionItem(ID_HISTORY, "History", getResources().getDrawable(R.drawable.icon_history));
		favItem = new ActionItem(ID_FAV, "Favorites", getResources().getDrawable(R.drawable.icon_favorites));
		notesItem = new ActionItem(ID_NOTES, "Notes", getResources().getDrawable(R.drawable.icon_notes));
		if (fav != 0) {
			favItem.setCount("" + fav);
		}
		if (notes != 0) {
			notesItem.setCount("" + notes);
		}
		historyItem.setSticky(true);
		favItem.setSticky(true);
		notesItem.setSticky(true);
		quickAction = new QuickAction(getApplicationContext(), 1);
		quickAction.addActionItem(historyItem);
		quickAction.addActionItem(favItem);
		quickAction.addActionItem(notesItem);
		quickAction.setOnActionItemClickListener(this);
		// Set right after the activity itself was registered. This anonymous listener routes by
		// actionId to HistoryScreen, FavoriteScreen or NotesScreen, sending a tracking record
		// before each. It dismisses the drop-down for any id, including unknown ones.
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				quickAction.getActionItem(pos);
				if (actionId == ID_HISTORY) {
					//omniture call for the History click
					try{
						TrackOmniture.trackApFinder(getHistoryClikInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
					startActivity(new Intent(SearchScreen.this, HistoryScreen.class));
				} else if (actionId == ID_FAV) {
					//omniture call for the Favorites click
					try{
						TrackOmniture.trackApFinder(getFavoritesClikInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
					startActivity(new Intent(SearchScreen.this, FavoriteScreen.class));
				} else if (actionId == ID_NOTES) {
					//omniture call for the Notes click
					try{
						TrackOmniture.trackApFinder(getNotesClikInfo());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
					startActivity(new Intent(SearchScreen.this, NotesScreen.class));
				}
				quickAction.dismiss();
			}

		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * The activity's own item listener, registered in creatingTheDropDown; it only shows a
	 * 'Dismissed' toast.
	 */
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {

		Toast.makeText(getApplicationContext(), "Dismissed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Rebuilds the drop-down only when the stored favorites or notes count differs from the
		// last pair seen, for example after a favorite is added on another screen. Because the
		// pair starts at 0, the first restart rebuilds whenever either count is non-zero.
		StorageHelper stg = new StorageHelper(getApplicationContext());
		int fav = stg.favNnotesCount(Constants.FAVORITES_ITEM_ID);
		int notes = stg.favNnotesCount(Constants.NOTES_ITEM_ID);
		if (favoriteCount != fav || notesCount != notes) {
			Log.d("RESTART", "fav---11122");
			creatingTheDropDown();
		}
		favoriteCount = fav;
		notesCount = notes;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs for every key, but its result is ignored: Back finishes the activity and
		// returns true, and any other key returns false.
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			handled = true;

		}

		return handled;

	}

	/**
	 * Shown by the search button when neither provider is enabled. OK opens the system location
	 * settings and Cancel only shows a toast; neither button starts a search.
	 */
	public void buildAlertMessageNoGps() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle("Enable GPS");

		// Setting Dialog Message
		alertDialog.setMessage("Please enable GPS.");

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(myIntent);

			}
		});

		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(SearchScreen.this, "Location based search is not possible", 2000).show();

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * The getters are static, so the coordinates can be read without an instance, while the
	 * setters are instance methods writing the same static fields.
	 */
	public static double getMapLat() {
		return mapLat;
	}

	public void setMapLat(double mapLat) {
		SearchScreen.mapLat = mapLat;
	}

	public static double getMapLon() {
		return mapLon;
	}

	public void setMapLon(double mapLon) {
		SearchScreen.mapLon = mapLon;
	}

	/**
	 * Must run after setContentView, since every view here comes from findViewById. setCustomFont
	 * is called before any Constants typeface is applied.
	 */
	public void initalizeVariable() {
		Constants.setCustomFont(getApplicationContext());

		moreSearch_text = (TextView) findViewById(R.id.text_more_search);
		moreSearch_text.setTypeface(Constants.droidBold);
		moreSearch_text.setText("More Search Options");
		moreSearch_text.setTextSize(Constants.FONT_LARGE);

		moreDesc_text = (TextView) findViewById(R.id.text_more_desc);
		moreDesc_text.setTypeface(Constants.droidNormal);
		moreDesc_text.setText("Search by prices, bedrooms, etc...");
		moreDesc_text.setTextSize(12.0F);

		rescent_text = (TextView) findViewById(R.id.text_rescent_search);
		rescent_text.setTypeface(Constants.droidBold);
		rescent_text.setText("Recent Searches");
		rescent_text.setTextSize(Constants.FONT_LARGE);

		rescentDesc_text = (TextView) findViewById(R.id.text_rescent_desc);
		rescentDesc_text.setTypeface(Constants.droidNormal);
		rescentDesc_text.setText("History of past searches");
		rescentDesc_text.setTextSize(12.0F);

		zipCity = (EditText) findViewById(R.id.zip_city_edit);
		ImageView version = (ImageView) findViewById(R.id.version);
		zipCity.setTypeface(Constants.droidNormal);
		if (persistKeyword != "" && persistKeyword != null) {
			zipCity.setText("" + persistKeyword);
		}

		zipCity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Any touch shows the cursor; returning false leaves focus and text handling to
				// the EditText itself.
				zipCity.setCursorVisible(true);
				return false;
			}
		});
		zipCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the keyboard's Search or Done action or a hardware Enter press; event
				// can be null for keyboard actions, which is why it is checked before being read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zipCity.getWindowToken(), 0);
					// Saved before validation, so even an empty or rejected entry replaces the
					// remembered keyword.
					persistKeyword = zipCity.getText().toString();

					// Empty input and input starting with a comma run no search, yet the action
					// still counts as handled; the empty check comes first, so charAt(0) never
					// sees an empty string.
					if (!zipCity.getText().toString().equals("") && persistKeyword.charAt(0) != ',') {

						createUrl(zipCity.getText().toString());

						ResultListScreen.pageprev = 1;
						ResultListScreen.pagenow = 2;
						Constants.actionBar_ResultClickFlag = false;
					}
					handled = true;
				}
				return handled;
			}
		});
		// The nearby button is looked up here, so onCreate can style it and attach its listener
		// only after this method has run.
		search = (Button) findViewById(R.id.nearby_btn);
		search.setTypeface(Constants.droidBold);

	}

	/**
	 * Normalises the keyword with StringManip.processKeyword and picks the query form: a key that
	 * StringManip.isInteger accepts becomes a zip query, and any other key is split into city and
	 * state. Both branches cache the key, reset the apartment list, set a distance sort and start
	 * ResultListScreen.
	 */
	public void createUrl(String key) {
		String searchKey = StringManip.processKeyword(key);
		ResultListScreen.apartments = new Vector<>();
		if (StringManip.isInteger(searchKey)) {

			cacheSearchKey(searchKey);
			ResultListScreen.resultLisUrl = Constants.BASE_URL + "zip=" + searchKey + Constants.RESCENT_SEARCH_URL_SUFIX + "@#$" + Constants.HASH_SUFIX;
			ResultListScreen.sortTag = "sort=distance";
			Intent resultList = new Intent(this, ResultListScreen.class);
			//omniture call for the Serach with City or ZIP
			try{
				TrackOmniture.trackApFinder(getSearchClickInfo());
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			startActivity(resultList);
			overridePendingTransition(R.anim.fade, 0);
			Constants.ScreenName = Constants.ANIM_NULL_SEARCH;

		} else {

			// A non-numeric key must contain the three-character '!^?' marker: for 'Austin!^?TX'
			// the city is 'Austin' and the state is 'TX', with the +3 skipping the marker. Without
			// the marker, indexOf gives -1 and substring(0, -1) throws.
			String city = searchKey.substring(0, searchKey.indexOf("!^?"));
			String state = searchKey.substring(searchKey.indexOf("!^?") + 3);
			cacheSearchKey(searchKey);
			ResultListScreen.resultLisUrl = Constants.BASE_URL + "city=" + city + "/state=" + state + Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
					+ Constants.HASH_SUFIX;
			ResultListScreen.sortTag = "sort=distance";

			Intent resultList = new Intent(this, ResultListScreen.class);
			startActivity(resultList);
			overridePendingTransition(R.anim.fade, 0);
			Constants.ScreenName = Constants.ANIM_NULL_SEARCH;
		}

	}

	/**
	 * Records one search: it sets ResultListScreen.searchKeyWord, then stores the key with the
	 * current time and a hasFilter of 0 through StorageHelper. A storage exception is printed and
	 * swallowed, so the caller still starts the search.
	 */
	public void cacheSearchKey(String keyWord) {
		ResultListScreen.searchKeyWord = keyWord;
		UserInputSearchData userSearchData = new UserInputSearchData();
		userSearchData.setSearchKeyWord(keyWord);
		userSearchData.setSearchTime(System.currentTimeMillis());
		userSearchData.setHasFilter(0);
		StorageHelper stg = new StorageHelper(getApplicationContext());
		try {
			stg.cacheUserSearch(userSearchData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Feeds the static coordinates. A null location, which setCurrentLocation passes when no last
	 * fix exists, leaves the previous values unchanged.
	 */
	private class GPSLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {
				mapLat = location.getLatitude();
				mapLon = location.getLongitude();
				Log.d("LAT LONG", "___________" + mapLat + "--------------" + mapLon);
			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("Disabled", "GPS Disabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("Disabled", "GPS Disabled");

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/*
	 * Registers for location updates from both the network and the GPS provider.
	 */
	public void setCurrentLocation() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new GPSLocationListener();
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		// The third argument is the minimum distance in metres. Network updates come with no time
		// or distance limit, while GPS updates wait for a move of 18 * 1000 = 18000 m.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 18 * 1000, locationListener);
		// Until the first update arrives, the last fix the device knows stands in for it.
		if (mapLat == 0 && mapLon == 0) {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// A GPS fix is preferred over a network fix; when neither exists, the listener
			// receives null and both coordinates stay 0.
			locationListener.onLocationChanged(last != null ? last : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}
	}

	@Override
	protected void onDestroy() {
		// Both provider registrations share this one listener, so a single removeUpdates call ends
		// both.
		super.onDestroy();
		// The updates end with the screen that asked for them; a new home screen asks again.
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * Each get…Info method builds a fresh record for TrackOmniture.trackApFinder; this page-load
	 * record sets only the page name and channel.
	 */
	public OmnitureDataObject getHomePageLoadInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App Home");
		omnitureDO.setChannel("Home");
		return omnitureDO;
	}
	/**
	 * The three drop-down records share the page 'Home Sub Menu Page' and channel 'Home|Sub Menu'.
	 * They differ only in prop2, prop3 and the event name.
	 */
	public OmnitureDataObject getHistoryClikInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home Sub Menu Page");
		omnitureDO.setChannel("Home|Sub Menu");
		/*Prop 1*/omnitureDO.setProp1("New");
		/*Prop 2*/omnitureDO.setProp2("History action");
		/*Prop 3*/omnitureDO.setProp3("History clicked");
		/*Prop 7*/omnitureDO.setProp7("Home Sub Menu");
		/*eVar 1*/omnitureDO.seteVar1("New");
		/*Event*/omnitureDO.setEvents("History Instances");
		return omnitureDO;
	}
	public OmnitureDataObject getFavoritesClikInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home Sub Menu Page");
		omnitureDO.setChannel("Home|Sub Menu");
		omnitureDO.setProp1("New");
		omnitureDO.setProp2("Favorites action");
		omnitureDO.setProp3("Favorites clicked");
		omnitureDO.setProp7("Home Sub Menu");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Favorites Instances");
		return omnitureDO;
	}
	public OmnitureDataObject getNotesClikInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home Sub Menu Page");
		omnitureDO.setChannel("Home|Sub Menu");
		omnitureDO.setProp1("New");
		omnitureDO.setProp2("Notes action");
		omnitureDO.setProp3("Notes clicked");
		omnitureDO.setProp7("Home Sub Menu");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Notes Instances");
		return omnitureDO;
	}
	/**
	 * The home-row records use 'Home' as both page and channel and set no prop2.
	 */
	public OmnitureDataObject getMoreSearchClickInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home");
		omnitureDO.setChannel("Home");
		/*Prop 1*/omnitureDO.setProp1("New");
		/*Prop 3*/omnitureDO.setProp3("More Search Options clicked");
		/*Prop 7*/omnitureDO.setProp7("Home");
		/*eVar 1*/omnitureDO.seteVar1("New");
		/*Event*/omnitureDO.setEvents("Call to More Search Options");
		return omnitureDO;
	}
	public OmnitureDataObject getRecentClickInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home");
		omnitureDO.setChannel("Home");
		omnitureDO.setProp1("New");
		omnitureDO.setProp3("Recent Searches clicked");
		omnitureDO.setProp7("Home");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Recent Searches Options");
		return omnitureDO;
	}
	/**
	 * Sent by the nearby search button just before it starts the result list.
	 */
	public OmnitureDataObject getAparmentsNearClickInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home");
		omnitureDO.setChannel("Home");
		omnitureDO.setProp1("New");
		omnitureDO.setProp3("Apartments Near Me Now clicked");
		omnitureDO.setProp7("Home");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Apartments Near Me Now");
		return omnitureDO;
	}
	/**
	 * Sent only from the zip branch of createUrl.
	 */
	public OmnitureDataObject getSearchClickInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home");
		omnitureDO.setChannel("Home");
		omnitureDO.setProp1("New");
		omnitureDO.setProp3("Search clicked");
		omnitureDO.setProp7("Home");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Search with Zip or ST City Serach");
		return omnitureDO;
	}
	/**
	 * Sent by the action bar's Result item; unlike the other Home records, it also sets prop2.
	 */
	public OmnitureDataObject getResultsClikInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Home");
		omnitureDO.setChannel("Home");
		omnitureDO.setProp1("New");
		omnitureDO.setProp2("Results action");
		omnitureDO.setProp3("Results clicked");
		omnitureDO.setProp7("Home");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Results Instances");
		return omnitureDO;
	}
}
