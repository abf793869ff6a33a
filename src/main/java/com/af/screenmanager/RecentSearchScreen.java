/*
 * Shows the saved searches from the CachedSearch table, newest first, grouped into sections by how
 * many whole days ago each was viewed, and reruns the one the user taps. onCreate loads the rows
 * through getCachedData and getRescentHistoryData, and arrangingTheSearchList turns them into a
 * MergeAdapter of header labels and per-day RescentAdapters. onItemClick rebuilds a request URL
 * from the stored keyword and filters, writes it into static fields of ResultListScreen and starts
 * that screen. The clear button confirms through buildDialog before delateRescentData empties the
 * store and reloads userSearch, the list that the click, grouping and empty-state checks all read.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.UserInputSearchData;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.MergeAdapter;
import com.af.utils.StringManip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class RecentSearchScreen extends FragmentActivity implements AdapterView.OnItemClickListener {

	private static int THEME = R.style.Theme_Sherlock;
	private	ListView list;
	private Button clear;
	/**
	 * Rows in query order, newest viewed first; replaced by a fresh query after clearing.
	 */
	private ArrayList<UserInputSearchData> userSearch;
	private RescentAdapter adapter;

	private Intent resultIntent;
	private Typeface droidNormal;
	/**
	 * Built only when there is at least one search; otherwise the list never gets an adapter in
	 * onCreate.
	 */
	private MergeAdapter adapterMerg = null;
	private RescentAdapter arrayAdapter = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button returns to SearchScreen with CLEAR_TOP, so activities above it in the
		// task are finished instead of a new copy being stacked.
		if( item.getItemId() == android.R.id.home ){
			
			Intent myIntent = new Intent(RecentSearchScreen.this, SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.recentsearch);

        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        
	    try{
	    	 TrackOmniture.trackApFinder(getPageOmnitureDO());
	    }catch(NullPointerException e){
	    	e.printStackTrace();
	    }
	    TextView text_header = (TextView)findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Search History");
	    
        ResultListScreen.pageprev=1;
        ResultListScreen.pagenow=2;
	    resultIntent =new Intent(this, ResultListScreen.class);
	    droidNormal = Typeface.createFromAsset(getAssets(),"DroidSans.ttf");
	    // getCachedData always returns a list, possibly empty, so the size checks below do not see
	    // null.
	    userSearch = getCachedData();
	    list = (ListView) findViewById(R.id.listview12);
	  
	    
	    // Grouping starts by reading element 0, so it runs only for a non-empty history.
	    if(userSearch != null && userSearch.size() != 0){
	    	arrangingTheSearchList(); 
	    }    
	    
	    clear = (Button) findViewById(R.id.clear_rescent);
	    clear.setTypeface(Constants.droidNormal);
	    
	    // Empty history: disable clear, hide the list and show a message in its place.
	    if(userSearch.size() == 0){
		   clear.setEnabled(false);
		   list.setVisibility(View.INVISIBLE);
		   TextView error = (TextView) findViewById(R.id.exception_text);
		   error.setVisibility(View.VISIBLE);
		   error.setTypeface(Constants.droidBold);
		   error.setTextSize(13);
		   error.setText("No Results to Display");
	    }
	    
	    clear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(userSearch.size() != 0){
					buildDialog();
				}
				
			}
			
		});
	 }

	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
		
	}

	/**
	 * Groups the searches by age in days, each group under its own header label.
	 */
	private void arrangingTheSearchList() {
		
		UserInputSearchData data = userSearch.get(0);
		ArrayList<UserInputSearchData> tempList = new ArrayList<UserInputSearchData>();
		adapterMerg = new MergeAdapter();
		
		// Starts at 0, so a first entry viewed today (0 days) takes the same-day branch, while an
		// older first entry takes the no-group-open branch.
		int preDaycounter=0;
		Date myDate = null;
		boolean contentFlag = false;
		int days = 0;
		// Must match the text stored as the viewed date, or parsing fails.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now =new Date(System.currentTimeMillis());
		
	    for(UserInputSearchData element:userSearch){
		    
			try {
				myDate=dateFormat.parse(element.getViewedDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Integer division truncates to whole days: a search viewed 30 hours ago gives
			// 108000000 / 86400000 = 1.
			days=(int)((now.getTime() - myDate.getTime()) / (1000 * 60 * 60 *24));  
			Log.d("date",""+days);
			
			// Because rows come newest first, days only grows along the loop, so any change of
			// days ends the current group.
			if(days != preDaycounter) {  // day changed
				
				if(contentFlag){  // close the previous day's group and start a new one
					contentFlag=false;
					Log.d("checking", ""+element.getViewedDate());
			    
				    // The label uses preDaycounter, the age of the group being closed, not that of
				    // the current element.
				    adapterMerg.addView(buildLabel(preDaycounter));
				    arrayAdapter = new RescentAdapter(this, R.layout.rescent_row, tempList);        
				    adapterMerg.addAdapter(arrayAdapter);
				    tempList = new ArrayList<UserInputSearchData>();
			    	if(element !=null ){
			    		tempList.add(element);
			    		contentFlag=true;
			    	}
					
				}else{  // no group open yet
				
					contentFlag=true;
					Log.d("Adddig", "asdfsfd");
					tempList.add(element);
					
				}
			
			}else if(days == preDaycounter) { // same day as the previous entry
				
				contentFlag=true;
				Log.d("Adddig", "asdfsfd");
				tempList.add(element);
				
			}
			// Remembered so the next element can be compared with this one.
			preDaycounter=days;
		
	    }
	    
	   
		// The last group is still open after the loop, and days holds its age. Example: ages 0, 0,
		// 2 give group [0, 0] labelled 0 when 2 appears, then group [2] labelled 2 here.
		if(contentFlag){    
			
			adapterMerg.addView(buildLabel(days));
		    arrayAdapter = new RescentAdapter(this, R.layout.rescent_row, tempList);        
		    adapterMerg.addAdapter(arrayAdapter);
		}
	    
		list.setDivider(getResources().getDrawable(R.drawable.separator));
		list.setOnItemClickListener(RecentSearchScreen.this);
		// Header views sit between the row adapters, so list positions count them too.
		list.setAdapter(adapterMerg);
	    
	}

	/**
	 * Builds the section header label for the given age in days.
	 * @param days
	 */
	private View buildLabel(int days) {
		// A plain TextView used as a section header inside the merged adapter.
		TextView result=new TextView(this);
		result.setBackgroundColor(Color.rgb(255, 153, 0));
		result.setPadding(5,0, 0, 0);
		result.setTextSize(Constants.FONT_SMALL);
		result.setGravity(Gravity.LEFT);
		result.setTextColor(Color.WHITE);
	    result.setTypeface(Constants.droidNormal);
	    result.setText(StringManip.buildSectionHeaderText(days));
		return result;
	}


	/**
	 * This method gets all the cached recent searches, most recently viewed first
	 * @return
	 */
	public ArrayList<UserInputSearchData> getCachedData() {
		StorageHelper stg = new StorageHelper(getApplicationContext());
		SQLiteDatabase db = stg.getRescentHistoryCache();
		// For the yyyy-MM-dd HH:mm:ss text parsed later, descending string order is newest-first
		// order.
		Cursor csr= db.rawQuery("SELECT * FROM CachedSearch ORDER BY  LASTVIEWEDDATE DESC", null);
		ArrayList<UserInputSearchData> arrayL = getRescentHistoryData(csr);
		// The rows are fully copied into objects before the cursor and database are closed.
		csr.close();
		db.close();
		return arrayL;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// The item comes from the list's merged adapter, not userSearch, because positions include
		// the header views.
		UserInputSearchData search=(UserInputSearchData) list.getAdapter().getItem(postion);
		
		// Old apartment results on ResultListScreen are dropped before the new search runs.
		ResultListScreen.apartments = new Vector<>();
		String keyWord  = search.getSearchKeyWord();
		
		
		// The search is stamped with the current time and written back through StorageHelper
		// before it runs.
		search.setSearchTime(System.currentTimeMillis());
		StorageHelper stg = new StorageHelper(getApplicationContext());
		stg.cacheUserSearch(search);
		String city ,state;
		ResultListScreen.searchKeyWord = keyWord;
		
		String sufix ;
		String urlcreated ="";
		String lat ,lon;
		// A hasFilter of 0 uses the default HASH_SUFIX; any other value rebuilds the filter query
		// from the stored fields.
		if(search.isHasFilter() == 0){
			sufix = Constants.HASH_SUFIX;
		}else{
  	      
  	      sufix = createUrlSufixfromDetails(search);
		}
		
		// The keyword's form picks the URL: all digits is a zip code, "!^?" separates city and
		// state, "!;&" separates latitude and longitude. If none matches, urlcreated stays empty.
		if(StringManip.isInteger(search.getSearchKeyWord())){
			urlcreated = Constants.BASE_URL + "zip=" +search.getSearchKeyWord()+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$" +sufix;
			ResultListScreen.topHeaderText  = " Apartments Found Near Zipcode: "+ search.getSearchKeyWord();
		    
		}else if(search.getSearchKeyWord().contains("!^?")){
			 // The +3 skips the three-character separator: "austin!^?tx" gives city "austin" and
			 // state "tx".
			 city  = keyWord.substring(0, keyWord.indexOf("!^?"));
		     state = keyWord.substring(keyWord.indexOf("!^?")+3);
		     urlcreated = Constants.BASE_URL + "city=" + city+"/state="+state+ Constants.RESCENT_SEARCH_URL_SUFIX + "@#$" + sufix;
			 ResultListScreen.topHeaderText  = " Apartments found near " + StringManip.asUpperCaseFirstChar(city)
		       + ", " + state.toUpperCase() ;
		}else if(search.getSearchKeyWord().contains("!;&")){
			  lat= keyWord.substring(0, keyWord.indexOf("!;&"));
		      lon= keyWord.substring(keyWord.indexOf("!;&")+3);
		      ResultListScreen.topHeaderText  = " Apartments Found in the Current location" ; 
		       // A location search always uses HASH_SUFIX, even when filters were stored.
		       urlcreated= Constants.BASE_URL + "lat="+lat+"/lon="+lon+Constants.RESCENT_SEARCH_URL_SUFIX+"@#$"+Constants.HASH_SUFIX;
		}
		Log.d("URL CREATED",""+urlcreated);
		// The URL goes both into the intent extra and into ResultListScreen's static field.
		resultIntent.putExtra("URL",urlcreated);
		ResultListScreen.resultLisUrl=urlcreated;
		// Sorting is reset to distance for every rerun search.
		ResultListScreen.sortTag="sort=distance";
		startActivity(resultIntent);
		Constants.actionBar_ResultClickFlag = false;
		overridePendingTransition(R.anim.fade, R.anim.slide_out_down);
		
	}

	/**
	 * Columns are read by index 0 to 11, so this mapping depends on the CachedSearch column order
	 * returned by SELECT *.
	 */
	public ArrayList<UserInputSearchData> getRescentHistoryData(Cursor csr) {
	 ArrayList<UserInputSearchData> arrayL = new ArrayList<UserInputSearchData>();
	 while(csr.moveToNext()){
		UserInputSearchData userData = new UserInputSearchData();
		userData.setBed(csr.getInt(0));
		userData.setAc(csr.getInt(1));
		userData.setBath(csr.getInt(2));
		userData.setWasher(csr.getInt(3));
		userData.setGarage(csr.getInt(4));
		userData.setPets(csr.getInt(5));
		userData.setPool(csr.getInt(6));
		userData.setGym(csr.getInt(7));
		userData.setPrice(csr.getInt(8));
		userData.setViewedDate(csr.getString(9));
		userData.setSearchKeyWord(csr.getString(10));
		userData.setHasFilter(csr.getInt(11));
		arrayL.add(userData);
	  }
	 return arrayL;
   }
	
	/**
	 * Only OK clears the history; Cancel just closes the dialog.
	 */
	public void buildDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(RecentSearchScreen.this).create();
        alertDialog.setIcon(0);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Delete all recent search data?");
               
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {                                
          public void onClick(DialogInterface dialog, int which) {
        	  delateRescentData();
        	  // delateRescentData has reloaded userSearch, so an empty result shows the same empty
        	  // state as onCreate.
        	  if(userSearch.size() == 0){
      		   clear.setEnabled(false);
      		   TextView error = (TextView) findViewById(R.id.exception_text);
      		   error.setVisibility(View.VISIBLE);
      		   error.setTypeface(Constants.droidBold);
      		   error.setTextSize(13);
      		   error.setText("No Results to Display");
      		   list.setVisibility(View.INVISIBLE);
	         }
        	  try{
        		  	TrackOmniture.trackApFinder(getDeleteOmnitureDO());
        	  }catch(NullPointerException e){
        	    	e.printStackTrace();
        	  }
          
        } }); 
        alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               
            }});           
        alertDialog.show(); 
	
	}
	
	public void delateRescentData() {
		StorageHelper stg = new StorageHelper(getApplicationContext());
    	stg.clearAllRescentSearches();
    	userSearch=getCachedData();
        // A single plain adapter over the reloaded list replaces the grouped merge adapter.
        adapter = new RescentAdapter(this, R.layout.rescent_row, userSearch);        
        list.setAdapter(adapter);
		
	}
	
	public String createUrlSufixfromDetails(UserInputSearchData search){
	 
	    // A stored bed or bath of 0 is sent as -1: bed 0 and bath 2 give "bed=-1&bath=2".
	    int bed = -1;
	    int bath= -1;
		   
		if(search.getBed() != 0){
		   bed = search.getBed();
		}
		if(search.getBath() != 0){
		   bath = search.getBath();
		}
		 
		String url =  "/json/filter?bed="+bed+"&bath="+bath
		                 +"&price="+search.getPrice()
		                 +"&pets="+search.getPets()
		                 +"&garage="+search.getGarage()
		                 +"&washer="+search.getWasher()
		                 +"&pool="+search.getPool()
		                 +"&ac="+search.getAc()
		                 +"&gym="+search.getGym();
		
		return  url;
	   
    }
	
	/**
	 * this method returns dataobject to track the delete action
	 * @return
	 */
	public OmnitureDataObject getDeleteOmnitureDO(){
		// Analytics record for the clear action, sent after a confirmed delete.
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
	    omnitureDO.setPageName("Recent Search Page");
	    omnitureDO.setChannel("Home|Recent Search History");
	    omnitureDO.setEvents("Clear Button Clicked");
	    omnitureDO.setProp1("New");
	    omnitureDO.seteVar1("New");
	    return omnitureDO;
	}
	
	/**
	 * this method returns dataobject to track this page
	 * @return
	 */
   public OmnitureDataObject getPageOmnitureDO(){
	// Analytics record for viewing this page, sent from onCreate.
	OmnitureDataObject omnitureDO = new OmnitureDataObject();
    omnitureDO.setPageName("Recent Search Page");
    omnitureDO.setChannel("Home|Recent Search History");
    return omnitureDO;
   }
}
