/*
 * Drives a home-screen widget that shows apartment search results one at a time and lets the user
 * step through them. Broadcasts from the widget's buttons and update requests arrive in onReceive,
 * which moves a shared 1-based cursor, fetches another 20-result page, or starts a new keyword
 * search. UpdateService then draws either the result at that cursor or a status message chosen by
 * viewNeeded. getData shows a "Searching..." view, authenticates, puts the token into the URL,
 * checks the response, appends parsed results to the shared list and records the next page token.
 * A location listener registered in onEnabled runs the first search for the device's coordinates,
 * and all of this state sits in static fields shared by the provider, the service and the
 * listener.
 */
package com.af.screenmanager;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.datamanager.ApartmentListDataParser;
import com.af.dataobjects.ApartmentListDetails;
import com.af.networkmanager.HttpHelper;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Implementation of App Widget functionality.
 */
public class HelloWidget extends AppWidgetProvider {
	/**
	 * Static, so that a later broadcast can replace or remove the listener an earlier one registered.
	 */
	private static LocationManager widget_locationManager;
	private static LocationListener widget_locationListener;
	/**
	 * Last coordinates stored by the location listener, read by buildLatLonUrl and buidUrl; they
	 * stay 0 until a fix arrives.
	 */
	private static double widget_mapLat = 0;
	private static double widget_mapLon = 0;
	/**
	 * Set again on every onReceive, so that getData and UpdateService can update every instance of
	 * this provider through it.
	 */
	static ComponentName thisWidget;
	/**
	 * URL of the latest getData call with the "@#$" token marker still in it, so that paging can
	 * swap the page token and fetch again.
	 */
	static String prevUrl;
	/**
	 * Stored by onUpdate and passed as the "ID" extra whenever the search activity is launched.
	 */
	static int[] appWidgetIds;
	/**
	 * Total result count the parser reported for the last OK response; it is shown as "of N Found"
	 * and stops paging at the last result.
	 */
	static int widget_ap_count;
	/**
	 * Becomes true once a search has started, so that later location fixes do not start another
	 * search over it.
	 */
	static boolean firedLat = false;
	/**
	 * NEXT and PREVIOUS are the actions of the button broadcasts and are matched in onReceive;
	 * CONFIGURE is set on the activity intents.
	 */
	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	public static String ACTION_WIDGET_PREVIOUS = "ActionReceiverPrevious";
	public static String ACTION_WIDGET_NEXT = "ActionReceiverNext";

	public static String ACTION_WIDGET_ABOUT = "ActionReceiverAbout";
	/**
	 * The 1-based position of the displayed result within widget_apartments.
	 */
	static int moveTo = 1;
	/**
	 * Incremented by every getData call, so after a fetch it holds the number of the page to ask
	 * for next: reset to 1, the first getData makes it 2 and sets widget_nextPage to "page=2".
	 */
	static int wiget_pageCount = 1;
	/**
	 * widget_prevPage is the page token that prevUrl currently contains, and widget_nextPage is
	 * the token to put in its place by plain text replacement.
	 */
	static String widget_prevPage = "page=1";
	static String widget_nextPage = "page=2";
	/**
	 * Set by getData and read by UpdateService: "apartments", "dialog" or "no_results"; any other
	 * value, including the empty start value, makes the service draw nothing.
	 */
	static String viewNeeded = "";
	ApartmentListDataParser ap;
	/**
	 * Context used by the location listener; it is an instance field, so only the instance that
	 * called setCurrentLocation has it.
	 */
	private Context cont;

	/**
	 * Results of all fetched pages in arrival order, so index moveTo - 1 is the one on screen.
	 */
	static Vector<ApartmentListDetails> widget_apartments = new Vector<ApartmentListDetails>();

	/**
	 * Only draws the progress layout and wires its search button; results arrive later through the
	 * update branch of onReceive.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("WIDGET", "Inside on update");
		HelloWidget.appWidgetIds = appWidgetIds;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widgetprogress);

		// The status text is replaced only when offline; otherwise the layout's own text stays.
		if (!new CheckConnectivity().checkNow(context)) {
			remoteViews.setTextViewText(R.id.widget_status_text,
					"Internet Connection Required");
		}

		Intent searchDailog = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
						new ComponentName("com.af.screenmanager",
								"com.af.screenmanager.SearchActivit"));

		searchDailog.putExtra("ID", appWidgetIds);
		searchDailog.putExtra("View", remoteViews);
		searchDailog.setAction(ACTION_WIDGET_CONFIGURE);
		// Request code 0 is reused with FLAG_UPDATE_CURRENT, so this pending intent keeps its
		// identity and takes the newest ids and view as extras.
		PendingIntent configPendingIntent = PendingIntent.getActivity(context,
				0, searchDailog, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_search_btn,
				configPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches the standard widget actions first, so on an update broadcast
		// onUpdate has already drawn the progress view before the keyword search below runs.
		super.onReceive(context, intent);
		Log.d("WIDGET", "onRecieve");
		thisWidget = new ComponentName(context, HelloWidget.class);
		String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// INVALID_APPWIDGET_ID is the default, so a broadcast without an id resets state but
			// skips onDeleted.
			int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// Clearing firedLat lets the next location fix start a fresh search after the widget
			// is removed; the list, position and paging are reset so that it starts from its first
			// result.
			firedLat = false;
			SearchActivit.searchKeyword = "";
			widget_apartments = new Vector<ApartmentListDetails>();
			moveTo = 1;
			wiget_pageCount = 1;
			widget_prevPage = "page=1";
			Log.d("DELITION", "ENTERED ON DELETION");
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				Log.d("DELITION2", "ENTERED ON DELETION2");
				onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			if (intent.getAction().equals(ACTION_WIDGET_NEXT)) {
				Log.d("SNEXT", "onRecieve");
				// every 20 results the next page has to be fetched
				if (moveTo != 0 && moveTo % 20 == 0 && moveTo != widget_ap_count) {
					String url = replaceUrlWith(prevUrl, widget_prevPage,
							widget_nextPage);
					// The token is advanced before the fetch, because getData stores the new URL
					// as prevUrl and the next swap must find the token that URL now holds.
					widget_prevPage = widget_nextPage;
					try {
						// A failed fetch is only printed, and the cursor below still moves if the
						// list has a further result.
						getData(url, context);
					} catch (AppFinderExceptions e) {
						e.printStackTrace();
					}
				}

				// moveTo never passes the list size, so Next on the last loaded result changes
				// nothing.
				if (moveTo < widget_apartments.size()) {
					moveTo++;
					Log.d("BJJ COUNT", moveTo + "quyqgduqgdyg" + widget_apartments.size());
					context.startService(new Intent(context, UpdateService.class));
				}
			}

			if (intent.getAction().equals(ACTION_WIDGET_PREVIOUS)) {
				// moveTo stays at 1 or above, the first result.
				if (moveTo != 1) {
					moveTo--;
					context.startService(new Intent(context, UpdateService.class));
				}
			} else if (intent.getAction().equals(
					"android.appwidget.action.APPWIDGET_UPDATE")
					&& SearchActivit.searchKeyword != "") {
				// Marks the search as started, so that a location fix arriving afterwards does not
				// replace these results with a location search.
				firedLat = true;
				// The list, position, page counter and page token are reset before getData, because
				// getData increments the page counter and appends to the list.
				widget_apartments = new Vector<ApartmentListDetails>();
				moveTo = 1;
				wiget_pageCount = 1;
				widget_prevPage = "page=1";
				String url = buidUrl(SearchActivit.searchKeyword, context);
				Log.d("PROSSESED KEY WORD", SearchActivit.searchKeyword);
				try {
					getData(url, context);
					// The service is started only when getData returned without throwing.
					context.startService(new Intent(context, UpdateService.class));
				} catch (AppFinderExceptions e) {
					e.printStackTrace();
					Toast.makeText(context, e.getMessage(), 2000).show();
				}
				Log.d("CODE   3", "after getData");
			}
		}
	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
		Log.d("WIDGET", "Inside on enable0");
		// Kept so that the location listener created below has a context.
		this.cont = context;
		try {
			// A NullPointerException from the tracking call is printed and does not stop the
			// location setup.
			TrackOmniture.trackApFinder(getPageOmnitureDO());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The first location fix starts the widget's first search.
		setCurrentLocation(context);

	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// The last widget is gone: location updates stop until onEnabled starts them again.
		if (widget_locationListener != null)
			widget_locationManager.removeUpdates(widget_locationListener);
		widget_locationListener = null;
	}

	/**
	 * Started service that turns the shared static state into a widget view each time it is
	 * started; onBind returns null, so it can only be started, not bound.
	 */
	public static class UpdateService extends Service {

		@Override
		public void onStart(Intent intent, int startId) {
			RemoteViews updateViews = null;

			Log.d("TOP", "Enter here");

			if (viewNeeded.equalsIgnoreCase("apartments")) {
				Log.d("INSIDE APARTMEBT", "Enter here");
				// moveTo is 1-based, so position moveTo - 1 indexes widget_apartments.
				if (checkConnection())
					updateViews = changeTheApartmentTo(this, moveTo - 1);
				else {
					updateViews = alertDailogs(this,
							"Internet Connection Required");

				}
			} else if (viewNeeded.equalsIgnoreCase("dialog")) {

				Log.d("INSIDE Dialog", "Enter here");
				updateViews = alertDailogs(this, "Unkown Location");

			} else if (viewNeeded.equals("no_results")) {
				Log.d("INSIDE No Resilts", "Enter here" + viewNeeded);
				updateViews = alertDailogs(this, "No Apartments to Display");
			}
			if (updateViews != null) {
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				// Updating through thisWidget changes every instance of this provider at once.
				manager.updateAppWidget(thisWidget, updateViews);
			}
		}

		public boolean checkConnection() {
			// A device may have no mobile or no wifi network at all.
			return new CheckConnectivity().checkNow(this);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		public RemoteViews changeTheApartmentTo(Context context, int position) {

			Log.d("Entered?????????????", "" + position);

			// Builds the result view; index must be within widget_apartments, which onReceive
			// keeps by bounding moveTo.
			String Bathrooms = widget_apartments.elementAt(position).getBathrooms();
			String bedrooms = widget_apartments.elementAt(position).getBedrooms();

			// The text from the first "bath" or "bedrooms" onwards is cut off and the rest
			// trimmed: "2 baths" becomes "2", "3 bedrooms" becomes "3".
			if (Bathrooms.contains("bath"))
				Bathrooms = Bathrooms.substring(0, Bathrooms.indexOf("bath"));
			if (bedrooms.contains("bedrooms"))
				bedrooms = bedrooms.substring(0, bedrooms.indexOf("bedrooms"));

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_home);
			// Position 4 with 45 results reads "5 of 45 Found".
			remoteViews.setTextViewText(R.id.widget_count_text, new StringBuilder()
					.append(position + 1).append(" of ")
					.append(widget_ap_count).append(" Found").toString());

			remoteViews.setTextViewText(R.id.widget_apart_name,
					widget_apartments.get(position).getName());
			remoteViews.setTextViewText(R.id.widget_adress_text,
					widget_apartments.get(position).getStreet());
			remoteViews.setTextViewText(R.id.widget_bed_text, Html.fromHtml("<b>"
					+ "Bed: " + "</b>" + bedrooms.trim() + ", " + "<b>"
					+ "Bath: " + "</b>" + Bathrooms.trim()));

			// The image is fetched on this thread; when it fails, the layout's own image stays.
			Bitmap bit = loadBitmap(widget_apartments.elementAt(position).getImageUrl());
			if (bit != null)
				remoteViews.setImageViewBitmap(R.id.widget_image_view, bit);
			remoteViews.setTextViewText(R.id.widget_price_text, widget_apartments
					.elementAt(position).getPrice());

			Intent previous = new Intent(context, HelloWidget.class);
			previous.setAction(ACTION_WIDGET_PREVIOUS);

			Intent next = new Intent(context, HelloWidget.class);
			next.setAction(ACTION_WIDGET_NEXT);

			// Both use request code 0, but their intents differ by action, so they are two
			// separate pending intents.
			PendingIntent nextPending = PendingIntent.getBroadcast(context, 0,
					next, 0);
			PendingIntent prevPending = PendingIntent.getBroadcast(context, 0,
					previous, 0);

			remoteViews.setOnClickPendingIntent(R.id.widget_next_btn, nextPending);
			remoteViews
					.setOnClickPendingIntent(R.id.widget_prev_btn, prevPending);

			Intent searchDailog = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
							new ComponentName("com.af.screenmanager",
									"com.af.screenmanager.SearchActivit"));

			searchDailog.putExtra("ID", appWidgetIds);
			searchDailog.putExtra("View", remoteViews);
			searchDailog.setAction(ACTION_WIDGET_CONFIGURE);
			PendingIntent configPendingIntent = PendingIntent.getActivity(
					context, 0, searchDailog, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_search_btn,
					configPendingIntent);

			// Code for detail Activity
			Intent detailActivity = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
							new ComponentName("com.af.screenmanager",
									"com.af.screenmanager.ApartmentDetailActivity"));

			detailActivity.putExtra("AppartmentID", ""
					+ widget_apartments.elementAt(position).getId());
			detailActivity.putExtra("permanent_url",widget_apartments.elementAt(position).getPermntUrl());
			detailActivity.putExtra("distance",
					"" + widget_apartments.elementAt(position).getDistance());
			detailActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailActivity.setAction(ACTION_WIDGET_CONFIGURE);
			// FLAG_CANCEL_CURRENT drops the earlier detail pending intent, so a tap opens the
			// result now shown rather than one whose extras are from an earlier result.
			PendingIntent activityDetails = PendingIntent.getActivity(context, 0,
					detailActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_image_view,
					activityDetails);
			remoteViews.setOnClickPendingIntent(R.id.widget_apart_name,
					activityDetails);

			return remoteViews;
		}

		/**
		 * Builds the status layout showing alertString, with the same search button as onUpdate.
		 */
		public RemoteViews alertDailogs(Context context, String alertString) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widgetprogress);
			remoteViews.setTextViewText(R.id.widget_status_text, alertString);
			Intent searchDailog = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER).setComponent(
							new ComponentName("com.af.screenmanager",
									"com.af.screenmanager.SearchActivit"));

			searchDailog.putExtra("ID", appWidgetIds);
			searchDailog.putExtra("View", remoteViews);
			searchDailog.setAction(ACTION_WIDGET_CONFIGURE);
			PendingIntent configPendingIntent = PendingIntent.getActivity(
					context, 0, searchDailog, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_search_btn,
					configPendingIntent);
			return remoteViews;
		}

		/**
		 * Reads the URL's content as a stream and decodes it; any caught error is printed and
		 * gives null, and decodeStream also gives null for data it cannot decode.
		 */
		public Bitmap loadBitmap(String url) {
			Bitmap bitmap = null;
			try {

				InputStream content = (InputStream) new URL(url).getContent();
				bitmap = BitmapFactory.decodeStream(content);
				content.close();

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}catch(NullPointerException ex)
			{
				ex.printStackTrace();
			}
			return bitmap;
		}

	}

	// called when the location is received.
	private class GPSLocationListener implements LocationListener {

		/**
		 * Stores the coordinates, and on the first fix after a reset runs a search for them and
		 * draws the result; firedLat is set only after getData succeeds, so a failed search is
		 * tried again on the next fix.
		 */
		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {

				widget_mapLat = location.getLatitude();
				widget_mapLon = location.getLongitude();
			}

			if (!firedLat) {
				String url = buildLatLonUrl();
				try {
					getData(url, cont);
					firedLat = true;
					cont.startService(new Intent(cont, UpdateService.class));
				} catch (AppFinderExceptions e) {
					e.printStackTrace();
					Toast.makeText(cont, e.getMessage(), 2000).show();
				}
			}

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			String msg = "My current location is: " + "Latitud = "
					+ location.getLatitude() + "Longitud = " + location.getLongitude();

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("Disabled", "GPS Disabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("Enabled", "GPS Enabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	/**
	 * Registers one listener with both the network and GPS providers with zero minimum time and
	 * distance, so it is called for every update either provider delivers.
	 */
	public void setCurrentLocation(Context cont) {
		widget_locationManager = (LocationManager) cont
				.getSystemService(Context.LOCATION_SERVICE);
		// One listener at a time: the one registered before is replaced, and this one reports to
		// the given context.
		if (widget_locationListener != null)
			widget_locationManager.removeUpdates(widget_locationListener);
		// GPSLocationListener is an inner class reading this field, so it must be set before the
		// listener starts receiving fixes.
		this.cont = cont;

		widget_locationListener = new GPSLocationListener();
		Location lastNetworkLocation = widget_locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		widget_locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0.0f,
				widget_locationListener);

		Location lastGpsLocation = widget_locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		widget_locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0.0f, widget_locationListener);

	}

	/**
	 * Runs on the caller's thread: the "Searching..." view is shown first, then the network calls
	 * run and the outcome is left in viewNeeded and widget_apartments for UpdateService to draw.
	 */
	public void getData(String url, Context context) throws AppFinderExceptions {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widgetprogress);
		remoteViews.setTextViewText(R.id.widget_status_text, "Searching...");
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(thisWidget, remoteViews);

		// Saved before the token is put in, so the "@#$" marker stays for later pages and a new
		// token.
		prevUrl = url;
		// Incremented before the request, so it moves on even when the fetch throws.
		wiget_pageCount++;

		AuthenticationManager authManager = new AuthenticationManager();
		HttpHelper httpHelper = new HttpHelper();
		String token = authManager.authAndGetToken();

		Log.d("WIDGET_CODE", token);
		String urlTokened = url.replace("@#$", token);

		String response = httpHelper.getResults(urlTokened);
		Log.d("feed", response);
		String code = httpHelper.validateResponse(response);
		Log.d("CODE TEST", code);

		// re-authenticate once when the token was rejected
		if (code.equalsIgnoreCase("INVALID_TOKEN")) {
			// The stored token is cleared first, so authAndGetToken gets a new one for the single
			// retry.
			AuthenticationManager.setTokenNull();
			token = authManager.authAndGetToken();
			urlTokened = url.replace("@#$", token);
			response = httpHelper.getResults(urlTokened);
			viewNeeded = "apartments";
			code = httpHelper.validateResponse(response);
			Log.d("CODE TEST INSIDE", code);
		}

		// UNKNOWN_LOCATION shows a dialog and OK parses; any other code throws, and viewNeeded
		// keeps its earlier value.
		if (code.equalsIgnoreCase("UNKNOWN_LOCATION")) {
			viewNeeded = "dialog";
		} else if (code.equalsIgnoreCase("OK")) {
			viewNeeded = "apartments";
			ap = new ApartmentListDataParser();
			ap.parseApartmentLists(response, null);

			widget_ap_count = ap.getApartmentCount();
			// Pages are appended only while fewer than the total are held: with 45 results, page 1
			// gives 20 and sets "page=2", and page 3 brings the list to 45 and leaves
			// widget_nextPage as it was.
			if (widget_ap_count != 0 && widget_apartments.size() < widget_ap_count) {
				widget_apartments.addAll(ap.getObjectHolder());
				Log.d("CODE", widget_apartments.size() + "");
				if (widget_ap_count == widget_apartments.size()) {

				} else {
					widget_nextPage = "page=" + wiget_pageCount;
				}
				Log.d("CODE   2", widget_nextPage);
			} else if (widget_ap_count == 0) {
				Log.d("yes ma guess correct", "COde NO results");
				viewNeeded = "no_results";
			}
		} else {
			// the retry's token was refused too: the caller reports it, and no result is shown
			throw new AppFinderExceptions(Constants.PARSER_ERROR);
		}
	}

	/**
	 * Uses the last stored coordinates, which are 0 before any fix, and the "@#$" marker that
	 * getData replaces with the token.
	 */
	public String buildLatLonUrl() {
		String url = Constants.BASE_URL + "lat=" + widget_mapLat + "/lon="
				+ widget_mapLon + Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
				+ Constants.HASH_SUFIX;
		return url;
	}

	/**
	 * The integer test comes first, so an all-digit keyword is a zip search; "Austin!^?TX" is
	 * split at the separator into city "Austin" and state "TX". Any other keyword gives null.
	 */
	public String buidUrl(String keyword, Context cont) {
		String url = null;
		if (StringManip.isInteger(keyword)) {
			url = Constants.BASE_URL + "zip=" + keyword
					+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
					+ Constants.HASH_SUFIX;
		} else if (keyword.contains("!^?")) {
			String city = keyword.substring(0, keyword.indexOf("!^?"));
			String state = keyword.substring(keyword.indexOf("!^?") + 3);
			url = Constants.BASE_URL + "city=" + city + "/state=" + state
					+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
					+ Constants.HASH_SUFIX;
		}

		else if (keyword.contains("current_location")) {
			// This registers the listeners again, but the URL uses coordinates already stored; a
			// new fix only reaches the listener later.
			setCurrentLocation(cont);
			String lat = getMapLat() + "";
			String lon = getMapLon() + "";
			url = Constants.BASE_URL + "lat=" + lat + "/lon=" + lon
					+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$"
					+ Constants.HASH_SUFIX;
		}

		return url;

	}

	/**
	 * Replaces every occurrence of old as plain text, so "page=1" in the stored URL becomes
	 * "page=2".
	 */
	public String replaceUrlWith(String url, String old, String latest) {
		Log.d("URL REPLACEMENT0", url + "OLD" + old + "Latest" + latest);
		return url.replace(old, latest);
	}

	public static double getMapLat() {
		return widget_mapLat;
	}

	public static void setMapLat(double mapLat) {
		HelloWidget.widget_mapLat = mapLat;
	}

	public static double getMapLon() {
		return widget_mapLon;
	}

	public static void setMapLon(double mapLon) {
		HelloWidget.widget_mapLon = mapLon;
	}

	/**
	 * Page object with a fixed page name and channel, sent by onEnabled.
	 */
	public OmnitureDataObject getPageOmnitureDO() {
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Apartment Finder Widget");
		omnitureDO.setChannel("Widget");
		return omnitureDO;
	}
}
