/*
 * Shows two linked image galleries for one apartment, with images fetched from a REST service.
 * onCreate hides the thumbnail strip and bottom bar in landscape, sends a page-load tracking event
 * and fills the header texts from the Intent. It then calls webserviceCall and loadingTheImages in
 * that order: the first parses the response into floorParser, and the second pulls the URL list
 * into imagesList, which both adapters read. Picking an item in either gallery moves the other to
 * the same position. A service failure arrives as AppFinderExceptions and is shown as text instead
 * of the galleries.
 */
package com.af.screenmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.datamanager.FloorPlanImageParser;
import com.af.dataobjects.FloorPlanImageData;
import com.af.networkmanager.HttpHelper;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;

import java.util.Vector;

public class FloorplanandImages extends FragmentActivity {

	private static int THEME = R.style.Theme_Sherlock;
	Gallery smallgallery, abovegallery;
	/**
	 * Static, so the last picked position outlives any one instance of this activity in the
	 * process; both click listeners write to it.
	 */
	static int selected = 0;
	String appartID;
	Bundle bundle;
	String type;

	ImageView details;
	FloorPlanImageParser floorParser;
	FloorPlanImageData floorImageData;
	Vector<String> imagesList;
	/**
	 * Parser output; element 0 is read as the FloorPlanImageData.
	 */
	private Vector objectHolder;

	TextView addrText, stateText, priceText, bedbathText, nameText;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			Intent myIntent  = new Intent(FloorplanandImages.this, SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan);

		// Checked on each creation; rotation recreates the activity by default, so this runs
		// again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.bottomlayout).setVisibility(View.GONE);

		} else {

			findViewById(R.id.gallery).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomlayout).setVisibility(View.VISIBLE);

		}

		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		
		// A NullPointerException while tracking is logged and does not stop the screen from
		// loading.
		try {
			TrackOmniture.trackApFinder(getPageLoadInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		TextView text_header = (TextView) findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Images");

		initialization();

		readingFromIntent();

		// Adapters are attached only after imagesList is set, because getCount reads it. If
		// webserviceCall throws, no adapter is attached and the error text is shown instead.
		try {

			webserviceCall();
			loadingTheImages();

			smallgallery.setAdapter(new ImageAdapter(this));
			abovegallery.setAdapter(new ImageAdapterLarge(this));

			// Keep both galleries on the same image
			smallgallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View v,
								int position, long id) {
							selected = position;
							abovegallery.setSelection(selected);
						}
					});

			abovegallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView parent, View v,
								int position, long id) {
							selected = position;
							smallgallery.setSelection(selected);
						}
					});
		} catch (AppFinderExceptions e) {
			TextView error = (TextView) findViewById(R.id.exception_text);
			error.setTypeface(Constants.droidBold);
			error.setTextSize(13.0f);
			error.setVisibility(View.VISIBLE);
			error.setText("" + e.getMessage());

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	private void readingFromIntent() {
		bundle = getIntent().getExtras();
		addrText.setText(bundle.getString("address"));
		stateText.setText(bundle.getString("state"));
		priceText.setText(bundle.getString("price"));
		bedbathText.setText(bundle.getString("bedbath"));
		nameText.setText(bundle.getString("name"));
		appartID = bundle.getString("AppartmentID");
		// type picks the image set in the request path: "flp" or "mpic" when launched from
		// FloorplanDetails.
		type = bundle.getString("TypeImage");

	}

	private void initialization() {
		addrText = (TextView) findViewById(R.id.floor_addr);
		stateText = (TextView) findViewById(R.id.floor_state);
		priceText = (TextView) findViewById(R.id.floor_price);
		bedbathText = (TextView) findViewById(R.id.floor_bedbath);
		nameText = (TextView) findViewById(R.id.floor_name);
		smallgallery = (Gallery) findViewById(R.id.gallery);
		abovegallery = (Gallery) findViewById(R.id.galleryabove);

		addrText.setTypeface(Constants.droidNormal);
		stateText.setTypeface(Constants.droidNormal);
		priceText.setTypeface(Constants.droidNormal);
		bedbathText.setTypeface(Constants.droidNormal);
		nameText.setTypeface(Constants.droidNormal, Typeface.BOLD);

	}

	/**
	 * Builds the request from appartID, type and a token from AuthenticationManager. If
	 * validateResponse returns INVALID_TOKEN, the stored token is cleared, a new one is requested
	 * and the call is made once more. Whichever response came last is handed to the parser.
	 */
	private void webserviceCall() throws AppFinderExceptions {
		String service_response = null;
		HttpHelper httpHelper = null;
		String reponseCode = null;
		AuthenticationManager authManager = new AuthenticationManager();
		String token = authManager.authAndGetToken();

		httpHelper = new HttpHelper();
		String URL = "https://ws-rest.listings.example/v1/id="
				+ appartID + "/images/"+type+"/token=" + token + "/json";
		service_response = httpHelper.getResults(URL);
		Log.d("feed", service_response);
		reponseCode = httpHelper.validateResponse(service_response);
		Log.d("CODE",reponseCode);
		// Expired token: fetch a new one and retry once
		if (reponseCode.equalsIgnoreCase("INVALID_TOKEN")) {

			AuthenticationManager.setTokenNull();
			token = authManager.authAndGetToken();
			URL = "https://ws-rest.listings.example/v1/id="
					+ appartID + "/images/"+type+"/token=" + token + "/json";
			service_response = httpHelper.getResults(URL);
		}

		floorParser = new FloorPlanImageParser();
		// Fills the parser's object holder, which loadingTheImages reads next.
		floorParser.parseFloorImageLists(service_response, null);

	}

	/**
	 * Needs at least one parsed object at index 0. An empty image list still leaves both adapters
	 * attached with zero items, and the message takes the place of the blank galleries.
	 */
	private void loadingTheImages() {

		objectHolder = floorParser.getObjectHolder();
		
		
		floorImageData = (FloorPlanImageData) objectHolder.get(0);

		imagesList = floorImageData.getImageList();
		
		if(imagesList.size()==0){
			
			TextView error = (TextView) findViewById(R.id.exception_text);
			error.setTypeface(Constants.droidBold);			
			error.setTextSize(13.0f);
			error.setVisibility(View.VISIBLE);
			error.setText("No Images to Display");
		}


	}

	/**
	 * Thumbnail strip adapter over imagesList. A view passed back as convertView is reused, and
	 * each call starts a new load for the current position so a reused view shows the right image.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		private static final int ITEM_WIDTH = 100;
		private static final int ITEM_HEIGHT = 75;
		
		private final Context mContext;
		private final float mDensity;
		

		public ImageAdapter(Context c) {
			mContext = c;
			// Reads the first attribute of the Gallery1 styleable as the item background, or 0
			// when it is unset; recycle must come after the read.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			imageBackground = a.getResourceId(0, 0);
			a.recycle();
			mDensity = c.getResources().getDisplayMetrics().density;
		}

		int imageBackground;

		@Override
		public int getCount() {
			return imagesList.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position alone; the click listeners also work with
			// positions.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view;
			if (convertView == null) {
				view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Pixel size is dp times density plus 10.5, truncated. At density 1.5 this gives
				// 100*1.5+10.5 = 160.5, so 160 wide, and 75*1.5+10.5 = 123, so 123 high.
				view.setLayoutParams(new Gallery.LayoutParams(
						(int) (ITEM_WIDTH * mDensity + 10.5f), (int) (ITEM_HEIGHT
								* mDensity + 10.5f)));
				view.setBackgroundResource(imageBackground);
				Log.d("&&&&&&&&&&","ITEM_WIDTH * mDensity + 10.5f");

			} else {
				view = (ImageView) convertView;
			}
				ImageLoader.getInstance().load(view,
						imagesList.get(position), true);
			return view;
		}

	}

	/**
	 * Main gallery adapter. It reuses views and loads images the same way as ImageAdapter but uses
	 * 280 by 240 dp items, which at density 2 gives 570 by 490 pixels. It sets no background or
	 * scale type.
	 */
	public class ImageAdapterLarge extends BaseAdapter {
		
		private static final int ITEM_WIDTH = 280;
		private static final int ITEM_HEIGHT = 240;
		
		private final Context mContext;
		private final float mDensity;
		

		public ImageAdapterLarge(Context c) {
			mContext = c;
			mDensity = c.getResources().getDisplayMetrics().density;
		}

		int imageBackground;

		@Override
		public int getCount() {
			return imagesList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView view;
			if (convertView == null) {
				view = new ImageView(mContext);
				view.setLayoutParams(new Gallery.LayoutParams(
						(int) (ITEM_WIDTH * mDensity + 10.5f), (int) (ITEM_HEIGHT
								* mDensity + 10.5f)));

			} else {
				view = (ImageView) convertView;
			}
			ImageLoader.getInstance().load(view, imagesList.get(position),
					true);

			return view;
		}
	}
	
	/**
	 * Page name and channel for the page-load tracking call in onCreate.
	 */
	public OmnitureDataObject getPageLoadInfo() {
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Floor Plan and Images Page");
		omnitureDO.setChannel("Apartment Details | Floor Plan and Images Page");
		return omnitureDO;
	}

}
