/*
 * Shows the apartments stored under the history list id, grouped into sections by how many whole
 * days ago each was last viewed, and lets the user open one or clear them all. onCreate checks
 * connectivity, and only when online does it run initializeViews and then loadListWithHistory.
 * initializeViews sets up the storage helper and clear button. loadListWithHistory reads the
 * cursor into apartments and rebuilds a MergeAdapter of header labels and row adapters. Clearing
 * goes through a confirmation dialog, records a tracking event, empties the stored history and
 * reloads the now empty list.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.ApartmentListDetails;
import com.af.storagemanager.StorageHelper;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.MergeAdapter;
import com.af.utils.StringManip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class HistoryScreen extends FragmentActivity implements AdapterView.OnItemClickListener{

	
	

	/**
	 * Rows read from storage, in cursor order; replaced on each reload and checked by the clear
	 * button and by the empty-list message.
	 */
	Vector<ApartmentListDetails> apartments;
	
	ListView myListview;
	
	
	CheckConnectivity conectionCheck;
	ResultAdapter historyAdapter;
	
	/**
	 * Rebuilt on every reload; holds a header view followed by a row adapter for each day group.
	 */
	MergeAdapter adapterMerg;
	Button clear;
	
	StorageHelper stg;

	TextView error;

	private static int THEME = R.style.Theme_Sherlock;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The action bar home button returns to SearchScreen; FLAG_ACTIVITY_CLEAR_TOP reuses an
	 * existing SearchScreen on the back stack and finishes the activities above it. Other items
	 * fall through, and false is returned in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			//call search screen
			Intent myIntent = new Intent(HistoryScreen.this,SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);	
			overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left); 
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyscreen);

		// putting code for lod naction bar here
		
		
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// A NullPointerException thrown during tracking is printed, and the screen opens without the
		// page-view record.
		try {
			TrackOmniture.trackApFinder(getPageLoadInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
		error = (TextView) findViewById(R.id.exception_text);

		error.setTypeface(Constants.droidBold);
		error.setTextSize(13);

		TextView text_header = (TextView) findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("History");
		
		
		
		myListview = (ListView)findViewById(R.id.mylist1);
		myListview.setDivider(getResources().getDrawable(R.drawable.separator));
		myListview.setOnItemClickListener(this);
		
		
		
		// Storage is only read when a connection is reported. Offline, stg is never created, the
		// list gets no adapter, and the clear button is looked up only so it can be disabled.
		conectionCheck = new CheckConnectivity();
		if(conectionCheck.checkNow(getApplicationContext())){
			initializeViews();
			loadListWithHistory();
		}else{
			
			
			clear = (Button) findViewById(R.id.history_left_img);
			clear.setEnabled(false);
			error.setVisibility(View.VISIBLE);
			error.setText(Html.fromHtml(Constants.NO_CONNECTION));
			
		}
		
		
	}
	

	
	/**
	 * Must run before loadListWithHistory, since that path uses stg and clear, both assigned here.
	 */
	public void initializeViews(){
		
		
		clear = (Button) findViewById(R.id.history_left_img);
		clear.setTypeface(Constants.droidNormal);
		
		//create our database instance.
		stg= new StorageHelper(getApplicationContext());
		
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// An empty history opens no dialog.
				if (apartments.size() > 0) {
					buildDialog();
				}

			}
		});

		
	}
	
	/**
	 * OK reports the delete event before deleting; a NullPointerException from tracking is only
	 * printed, so the deletion still happens. Cancel just dismisses.
	 */
	public void buildDialog(){
		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(0);
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Delete all history data?");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				try {
					TrackOmniture.trackApFinder(getDeleteInfo());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				deleteHistoryData();
			

				return; 
			} });
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Close the dialog
				return; 
			}});
		alertDialog.show();
	}
	
	/**
	 * After clearing, the reload finds no rows, so loadListWithHistory disables the clear button
	 * and shows the empty message.
	 */
	public void deleteHistoryData(){
		StorageHelper stg = new StorageHelper(getApplicationContext());
		stg.clearHistory();
		loadListWithHistory();
	}
	
	public void getDataFromCache(){
		
		apartments = new Vector<ApartmentListDetails>();
		
		Cursor csr=stg.getCachedDataCursor(Constants.HISTORY_ITEM_ID);
		// getHistoryDataFromCache closes this cursor once every row has been read.
		
		apartments = getHistoryDataFromCache(csr);
	}
	
	/**
	 * Reads first and then groups, because arrangingListByDate walks the freshly filled
	 * apartments.
	 */
	public void loadListWithHistory(){
		
		getDataFromCache();
		arrangingListByDate();
		
		
		if(apartments.size() == 0){
			
			clear.setEnabled(false);
			error.setVisibility(View.VISIBLE);
			error.setText("No Results to Display");
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		
		// position is resolved through the list's adapter, the MergeAdapter, which also holds the
		// section header views.
		ApartmentListDetails o = (ApartmentListDetails) myListview.getAdapter().getItem(position);
		Intent intent = new Intent(this,ApartmentDetailActivity.class);
		Bundle b = new Bundle();
		Log.d("intent data first", ""+o.getId());
		// The id is passed as a string, together with the permanent URL.
		b.putString("AppartmentID", ""+o.getId());
		b.putString("permanent_url", o.getPermntUrl());
		intent.putExtras(b); 
		startActivity(intent); 
		overridePendingTransition(R.anim.push_left_in,R.anim.push_up_out);
		
	}
	

	/**
	 * Column positions are fixed: the id comes from index 17, the flags from 1 and 2, the
	 * coordinates from 4 and 5, the last-view timestamp from 6 and the text fields from 7 to 16.
	 * Indexes 0 and 3 are not read, and the cursor must have at least 18 columns in this order. It
	 * is closed after the last row, so callers must not use it afterwards. An empty cursor gives
	 * an empty vector.
	 */
	public Vector<ApartmentListDetails> getHistoryDataFromCache(Cursor csr){
		
		Vector<ApartmentListDetails>  apartmentArray = new Vector<ApartmentListDetails>();
		
		ApartmentListDetails appDetail;
		
		while(csr.moveToNext()) {
			
			int count = csr.getCount();
			Log.d("COUNT IS IN", ""+count);
			appDetail = new ApartmentListDetails();
			 
			appDetail.setId(csr.getInt(17));
			appDetail.setHasCoupon(intoBool(csr.getInt(1)));
			appDetail.setFeatured(intoBool(csr.getInt(2)));
	        appDetail.setLon(csr.getFloat(4));
	        appDetail.setLat(csr.getFloat(5));
	        appDetail.setLastView(csr.getString(6));
	        
	        Log.d("FROM DB THE DATE1111111111@@@@@@@@@@@@@@@@", csr.getString(6));
	        Log.d("Enter to the db", csr.getColumnName(6));
	        
	        appDetail.setCity(csr.getString(7));
	        appDetail.setStreet(csr.getString(8));
	        appDetail.setState(csr.getString(9));
	        appDetail.setBathrooms(csr.getString(10));
	        appDetail.setZip(csr.getString(11));
	        appDetail.setPrice(csr.getString(12));
	        appDetail.setImageUrl(csr.getString(13));
	        appDetail.setName(csr.getString(14));
	        appDetail.setPermntUrl(csr.getString(15));
	        appDetail.setBedrooms(csr.getString(16));
	        
	        apartmentArray.add(appDetail);
		}
		
		csr.close();
		
		return apartmentArray;
		
	}
	
	/**
	 * Only 1 maps to true; 0, 2 or -1 all give false.
	 */
	public boolean intoBool(int value){
		return (value == 1);
	}
	
	// groups the history entries under a header per number of days since they were viewed
	private void arrangingListByDate(){
		
		  // Entries are walked in cursor order, and consecutive ones with the same day count share
		  // a section. A section's label is added only when a different count appears, using the
		  // previous count, or after the loop, using the last count. With counts 0, 0, 2, both 0
		  // entries go to tempList; the 2 adds label(0) plus an adapter of those two, and the end
		  // adds label(2) with the third. Equal counts that are not adjacent form separate
		  // sections.
		  Vector<ApartmentListDetails> tempList = new Vector<ApartmentListDetails>();
		  adapterMerg = new MergeAdapter();
		
		  Date searchTime = null;
		  int preDaycounter = 0;
		  int days = 0;
		  
		  boolean contentFlag = false;
		  
		  // Stored timestamps must match this pattern; parsing uses the device's default time
		  // zone.
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date now = new Date(System.currentTimeMillis());

          for(ApartmentListDetails element : apartments){
          		
        	  
        	  	try {
        	  		searchTime = dateFormat.parse(element.getLastView());
        	  		
        	  		
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
        	  	// Integer division drops partial days, so an entry viewed 30 hours ago counts as 1
        	  	// day and one viewed 23 hours ago as 0.
        	  	days = (int) ((now.getTime() - searchTime.getTime()) / DateUtils.DAY_IN_MILLIS);
        	  	
        	  	Log.d("date",""+days);
        	  	
        	  	if(days  != preDaycounter){
        	  		
        	  		// contentFlag is true whenever tempList holds entries not yet added to the
        	  		// merge adapter.
        	  		if(contentFlag){
        	  			contentFlag = false;
        	  			
        	  			Log.d("checking", ""+ element.getLastView());
        	  			adapterMerg.addView(buildLabel(preDaycounter));
        	  			historyAdapter = new ResultAdapter(this,R.layout.rescent_row,tempList);
        	  			adapterMerg.addAdapter(historyAdapter);
        	  			tempList = new Vector<ApartmentListDetails>();
        	  			if(element != null){
        	  				tempList.add(element);
        	  				contentFlag = true;
        	  			}
        	  		}else{
        	  			
        	  			contentFlag = true;
        	  			Log.d("Adddig", ""+"asdfsfd");
	        	  		tempList.add(element);
        	  			
        	  		}
        	  		
        	  		
        	  	}else if (days == preDaycounter){
        	  		
        	  		contentFlag = true;
        	  		
        	  		Log.d("Adddig", ""+"asdfsfd");
        	  		tempList.add(element);
        	  		
        	  	}
        	  	
        	  	// preDaycounter starts at 0, so a first entry of day 0 joins the first group
        	  	// instead of closing an empty one.
        	  	preDaycounter = days;
          }
          
          
          // Flushes the final group; with no entries the flag stays false and the merge adapter
          // stays empty.
          if(contentFlag){
        	  
        	  adapterMerg.addView(buildLabel(days));
	  		  historyAdapter = new ResultAdapter(this,R.layout.rescent_row,tempList);
	  		  adapterMerg.addAdapter(historyAdapter);
        	  
          }
          myListview.setAdapter(adapterMerg);
          

	}
	
	
	
	/**
	 * The header text for a day count comes from StringManip.buildSectionHeaderText, shown as
	 * white text on an orange background.
	 */
	private View buildLabel(int day) {

		TextView result = new TextView(this);
		result.setGravity(Gravity.LEFT);
		result.setTypeface(Constants.droidNormal);
		result.setBackgroundColor(Color.rgb(255, 153, 0));
		result.setPadding(5, 0, 0, 0);
		result.setTextSize(Constants.FONT_SMALL);
		result.setTextColor(Color.WHITE);
		
		
		result.setText(StringManip.buildSectionHeaderText(day));

		return (result);

	}
	

	//------------------------------------- omniture section ------------------------
	
	public OmnitureDataObject getPageLoadInfo() {

		// Page name and channel for the history screen load event sent in onCreate.
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App History Property Page");
		omnitureDO
				.setChannel("Home Sub Menu | History Property Page");
		return omnitureDO;

	}
	
public OmnitureDataObject getDeleteInfo() {

		
		// Same shape as the page-load data plus an event name; sent from the OK button of the
		// clear dialog.
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App History Delete data Page");
		omnitureDO
				.setChannel("Home | Sub Menu | History Delete data Page");
		omnitureDO
				.setEvents("Delete Button Pressed");
		return omnitureDO;

	}

	
	
}
