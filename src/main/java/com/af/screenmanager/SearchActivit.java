/*
 * Runs a dialog for picking the location a home-screen widget searches: a typed keyword, the
 * current location, or one of up to two cached earlier searches. Each choice stores the keyword in
 * the static searchKeyword, sets HelloWidget.firedLat, dismisses the dialog and sends an update
 * broadcast to HelloWidget carrying the first widget id from the "ID" extra, then finishes. Cancel
 * closes without a broadcast. A page view is tracked on creation and a search-click event when the
 * search button succeeds.
 */
package com.af.screenmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.storagemanager.Preferences;
import com.af.utils.StringManip;

import java.util.ArrayList;

public class SearchActivit extends Activity {

	Dialog alertDialog;
	Button cancel;
	Button search;
	/**
	 * Static, so the chosen keyword stays readable after this activity finishes.
	 */
	static String searchKeyword="";
	EditText zip_code;
	ImageView gpsButton;
	TextView top;
    TextView bottom;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		try {
			// A NullPointerException from tracking is only printed.
			TrackOmniture.trackApFinder(getPageOmnitureDO());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// buidDialog must run first: it assigns every view field that reloadCachedKeywords and the
		// listeners below use.
		buidDialog();
		reloadCachedKeywords();
		
		// The launching intent must carry an int array under "ID"; only its first element is sent.
		final int[] id=getIntent().getExtras().getIntArray("ID");
		final Intent intent = new Intent(this, HelloWidget.class);
		intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Log.d("Edit text", zip_code.toString());
				String text = zip_code.getText().toString(); 
				// Empty text or text starting with a comma is ignored and the dialog stays open.
				if(!text.equals("")){
					if(text.charAt(0) != ','){
						searchKeyword = StringManip.processKeyword(text);
						// The raw text is cached for the shortcut rows while the processed form
						// becomes the keyword.
						Preferences.setWidgetKeys(SearchActivit.this.getApplicationContext(), text);
						HelloWidget.firedLat=true;
						alertDialog.dismiss();
						intent.putExtra("appWidgetIds", id[0]);
						try {
							TrackOmniture.trackApFinder(searchClicked());
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						sendBroadcast(intent);
						finish();
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
		
		gpsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fixed value "current_location" stands for a location search; the cached keys
				// are not updated and no tracking event is sent.
				searchKeyword = "current_location";
				HelloWidget.firedLat=true;
				alertDialog.dismiss();
				intent.putExtra("appWidgetIds", id[0]);
				sendBroadcast(intent);
				finish();
			}
		});

		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Edit text", zip_code.toString());
                // Reuses the cached text shown in the top row as a new search and stores it again;
                // unlike the search button it sends no tracking event.
                String text = top.getText().toString();
                Preferences.setWidgetKeys(SearchActivit.this.getApplicationContext(), text);
                searchKeyword = StringManip.processKeyword(text);
                HelloWidget.firedLat=true;
                alertDialog.dismiss();
                intent.putExtra("appWidgetIds", id[0]);
                sendBroadcast(intent);
                finish();
			}
		});
		
		
        bottom.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Log.d("Edit text", zip_code.toString());
                // Same handling as the top row, for the second cached search.
                String text = bottom.getText().toString();
                Preferences.setWidgetKeys(SearchActivit.this.getApplicationContext(), text);
                searchKeyword = StringManip.processKeyword(text);
                HelloWidget.firedLat=true;
                alertDialog.dismiss();
                intent.putExtra("appWidgetIds", id[0]);
                sendBroadcast(intent);
                finish();
			}
		});
		
		
	}

	public void buidDialog(){
		alertDialog = new Dialog(SearchActivit.this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_dailog);
		// Not cancelable, so the back key does not dismiss it; only the buttons close it.
		alertDialog.setCancelable(false);

		search= (Button) alertDialog.findViewById(R.id.btn_search);
		cancel= (Button) alertDialog.findViewById(R.id.widget_btn_cancel);
		gpsButton = (ImageView)alertDialog.findViewById(R.id.widget_gps_btn);
		zip_code= (EditText) alertDialog.findViewById(R.id.edit_zip_code);
		top = (TextView)alertDialog.findViewById(R.id.widget_first_key);
        bottom = (TextView)alertDialog.findViewById(R.id.widget_second_key);

		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog goes with the screen that showed it; a recreated screen shows its own.
		alertDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("EXIT","On Key Down");
		// KEYCODE_UNKNOWN ends the whole process; every other key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_UNKNOWN)
		{
			Log.d("EXIT","On Key Down");
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	public ArrayList<String> getThePreviousSearches() {
		ArrayList<String> previousSearches = Preferences.getWidgetSearchKeys(getApplicationContext());
		return previousSearches;
	}

	public void putKeyWord(String searchKey) {
		
	}

	public void reloadCachedKeywords(){
		ArrayList<String> list = getThePreviousSearches();
		// Only lists of one or two entries fill the rows, in stored order; an empty list or a
		// longer one leaves both rows as the layout defines them.
		if(list.size() > 0){
			if(list.size() == 1){
				String text = list.get(0);
				top.setText(text);
				top.setVisibility(View.VISIBLE);
			}else if(list.size() == 2){
				String first = list.get(0);
				top.setText(first);
				top.setVisibility(View.VISIBLE);
				
				String second = list.get(1);
				bottom.setText(second);
				bottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Tracking data for viewing the location page, sent from onCreate.
	 */
	public OmnitureDataObject getPageOmnitureDO(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Apartment Finder Widget");
		omnitureDO.setChannel("Widget | Location Page");
		return omnitureDO;
	}
	
	/**
	 * Tracking data for a successful search-button press; it is sent only from that button's
	 * handler.
	 */
	public OmnitureDataObject searchClicked(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Apartment Finder Widget ");
		omnitureDO.setChannel("Widget | Location Page");
		omnitureDO.setProp7("Apartment Finder Widget ");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Seach Button Clicked");
		return omnitureDO;
	}

}
