/*
 * Shows an advanced apartment search form with bedroom and bathroom button rows, amenity
 * checkboxes, radius and maximum-rent seek bars, and either a typed zip or city or the
 * current-location option. onCreate looks up the views, restores the last choices from
 * Preferences, and then attaches seek bar listeners, so the filter int fields start in step with
 * the widgets. Clicks and slider moves keep those fields current. The search button saves the
 * widget state, builds a request URL from the fields, and puts the URL and header text into
 * ResultListScreen's static fields. It then records the search through StorageHelper and starts
 * ResultListScreen; each step also sends an analytics object through TrackOmniture.
 */
package com.af.screenmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.UserInputSearchData;
import com.af.storagemanager.Preferences;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.util.Vector;

public class RefineSearchScreen extends FragmentActivity{
	
	/**
	 * The radius bar's progress is offset by 5 miles and the rent bar's by 99 dollars, so a
	 * progress of 0 means 5 miles or $99.
	 */
	SeekBar radius, rent;
	Button bedOne, bedTwo, bedThree, bedAny, bathOne, bathTwo, bathThree, bathAny, search;
	int bedClicked = -1, bathClicked = -1;
	TextView title_header, radiusInc, radiusTag, rentInc;
	/**
	 * bed and bath hold 1 to 3, or -1 for any. The six amenity ints hold 0 or 1. price and radii
	 * hold offset dollar and mile values rather than raw progress.
	 */
	int bed, bath, price, pet, garage, washers, pools, acs, gyms, radii;
	CheckBox current_loc, petsCheck, gymCheck, acCheck, parkingCheck, washerCheck, poolCheck;
	EditText zipCity; 
	private static int THEME = R.style.Theme_Sherlock;
	/**
	 * Indexes 0 to 3 match the one, two, three and any buttons of a row: a left-edge drawable, two
	 * square middles and a right-edge drawable. This array and buttonUnSelected pair up by index.
	 */
	private int[] buttonSelected = new int[] {R.drawable.room_left_pressed, 
			R.drawable.room_square_pressed, R.drawable.room_square_pressed, R.drawable.room_right_pressed};
	private int[] buttonUnSelected = new int[] {R.drawable.room_left, 
			R.drawable.room_square, R.drawable.room_square, R.drawable.room_right};
	private int ORIENTATION_PORTRAIT = 0x00000001; 
	private int ORIENTATION_LANDSCAPE = 0x00000002;
	ScrollView scroll;
	TextView maxRentTag;
	TextView no_bedTag;
	TextView no_batTag;
	TextView petTag;
	TextView poolTag;
	TextView gymTag;
	TextView washerTag;
	TextView garageTag;
	TextView acTag;
	Intent urlIntent;
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing SearchScreen in the
		// task, so going home does not stack a new copy on top of this screen.
		if (item.getItemId() == android.R.id.home) {
			Intent myIntent = new Intent(this, SearchScreen.class);
			// A NullPointerException thrown while tracking is only printed.
			try {
				TrackOmniture.trackApFinder(getHomeClickInfo());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_search);
		
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		try {
			TrackOmniture.trackApFinder(getPageLoadInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		TextView text_header = (TextView) findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Advanced Search");
		// initializeViews must run first because the three restore calls dereference the views it
		// looks up. The restore calls run before the seek bar listeners are attached, so their
		// setProgress calls do not reach onProgressChanged; makeSeekAsPrevious therefore writes
		// the labels itself.
		initializeViews();
		makeCheckedAsPrevious();
		makeButtonSelected();
		makeSeekAsPrevious();
		 urlIntent = new Intent();
		 
		 rent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("SEEKBAR", "inside onStop" + rent.getProgress() + " cccc0");
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("SEEKBAR", "inside onStart" + rent.getProgress() + " cccc0");
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// the last step (2901 + 99 = 3000) means no upper rent limit
				if (progress == 2901)
					rentInc.setText("Any");
				else	
					rentInc.setText("$ " + (progress + 99));
				// price is offset from progress: progress 901 gives 1000, and the top step 2901
				// gives 3000, which is still sent in the URL even though the label reads Any.
				price = progress + 99;
				Log.d("SEEKBAR", "inside ONPROGRESS CHANDG" + rent.getProgress() + " cccc0");
				
			}
		});
		 
		 radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A progress of 20 becomes 25 miles, stored in radii for the URL.
				radiusInc.setText(Integer.toString(progress + 5) + " Miles");
				radii = progress + 5;
			}
		});
	}
	
	
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a slide-down exit instead of the default back transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
	}	
	
	
	public void initializeViews() {

     	radiusInc = (TextView)findViewById(R.id.radius_view);
     	radiusInc.setTypeface(Constants.droidBold);
     	rentInc = (TextView)findViewById(R.id.rent_view);
     	rentInc.setTypeface(Constants.droidBold);
     	radius = (SeekBar)findViewById(R.id.mile_seek);
     	rent = (SeekBar)findViewById(R.id.rentSeek);
     	
     	
     	
     	bedOne = (Button)findViewById(R.id.onebed);
     	bedTwo = (Button)findViewById(R.id.twobed);
     	bedThree = (Button)findViewById(R.id.threebed);
     	bedAny = (Button)findViewById(R.id.anybed);
     	
     	bedOne.setTypeface(Constants.droidButton);
     	bedTwo.setTypeface(Constants.droidButton);
     	bedThree.setTypeface(Constants.droidButton);
     	bedAny.setTypeface(Constants.droidButton);
     	
     	// Each bed button stores its count in bed and paints itself with the selected drawable of
     	// its index. It resets the other three, so only one button in the row looks selected.
     	bedOne.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bedOne.requestFocusFromTouch();
				bed = 1;
				bedOne.setBackgroundResource(buttonSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	
     	bedTwo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bedTwo.requestFocusFromTouch();
				bed = 2;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	
     	bedThree.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bedThree.requestFocusFromTouch();
				bed = 3;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonSelected[2]);
				
		}
	});
     	
     	bedAny.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bedAny.requestFocusFromTouch();
				// Any stores -1, which is sent as bed=-1 and saved as '0' by cachButtonState.
				bed = -1;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	bathOne = (Button)findViewById(R.id.onebath);
     	bathTwo = (Button)findViewById(R.id.twobath);
     	bathThree = (Button)findViewById(R.id.threebath);
     	bathAny = (Button)findViewById(R.id.anybath);
     	
     	bathOne.setTypeface(Constants.droidButton);
     	bathTwo.setTypeface(Constants.droidButton);
     	bathThree.setTypeface(Constants.droidButton);
     	bathAny.setTypeface(Constants.droidButton);
     	
     	bathOne.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bathOne.requestFocusFromTouch();
				bath = 1;
				bathOne.setBackgroundResource(buttonSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	
     	bathTwo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bathTwo.requestFocusFromTouch();
				bath = 2;
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	
     	bathThree.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bathThree.requestFocusFromTouch();
				bath = 3;	
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonSelected[2]);
				
		}
	});
     	
     	bathAny.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bathAny.requestFocusFromTouch();
				// As with beds, -1 means no bathroom filter in the URL and becomes '0' when saved.
				bath = -1;
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
				
		}
	});
     	
     	
     	petsCheck = (CheckBox)findViewById(R.id.pets_check);
     	poolCheck = (CheckBox)findViewById(R.id.pool_check);
     	gymCheck = (CheckBox)findViewById(R.id.gym_check);
     	acCheck = (CheckBox)findViewById(R.id.ac_check);
     	parkingCheck = (CheckBox)findViewById(R.id.parking_check);
     	washerCheck = (CheckBox)findViewById(R.id.washer_check);
     	
     	
     	// setChecked from makeCheckedAsPrevious does not fire these click listeners, so that
     	// method sets the matching ints itself; afterwards these listeners keep each int at 0 or 1
     	// to match its box.
     	petsCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (petsCheck.isChecked()) {
					pet = 1;
				} else 
					pet = 0;
			}
		});
     	
     	poolCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (poolCheck.isChecked()) {
					pools = 1;
				} else
					pools = 0;
			}	
		});
     	
     	gymCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (gymCheck.isChecked()) {
					gyms = 1;
				} else 
					gyms = 0;
			}
		});
     	
     	acCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (acCheck.isChecked()) {
					acs = 1;
				} else 
					acs = 0;
			}
		});
     	
     	parkingCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (parkingCheck.isChecked()) {
					garage = 1;
				}else 
					garage = 0;
			}
		});
     	
     	washerCheck.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (washerCheck.isChecked()) {
					washers = 1;
				} else 
					washers = 0;
			}
		});
     	
     	current_loc = (CheckBox)findViewById(R.id.current_location_check);
     	// Current location starts checked on each creation; unlike the other widgets, its state is
     	// not restored from Preferences.
     	current_loc.setChecked(true);
     	current_loc.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// With current location on, the keyboard is hidden and TYPE_NULL stops the field
				// from taking typed text. Unchecking it restores plain text input.
				if (current_loc.isChecked()) {
					// zipCity is assigned further down in this method, but this listener only
					// reads it on click, after initializeViews has returned.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(zipCity.getWindowToken(), 0);
					}
					zipCity.setInputType(InputType.TYPE_NULL);
					zipCity.setCursorVisible(false);
				} else {	
					zipCity.setInputType(InputType.TYPE_CLASS_TEXT);
					zipCity.setCursorVisible(true);
				}
					
			}
		});
     	
     	zipCity = (EditText)findViewById(R.id.zip_state);
     	
     	
     	// Lifting a finger on the field switches to typed search by unchecking current location
     	// and enabling text input. Returning false lets the EditText still handle the touch for
     	// focus and the keyboard.
     	zipCity.setOnTouchListener(new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				current_loc.setChecked(false);
				zipCity.setInputType(InputType.TYPE_CLASS_TEXT);
				zipCity.setCursorVisible(true);
			}
			return false;
		}
	});
     	
     	
     	
     	scroll =(ScrollView)findViewById(R.id.advnce_scroll);
     	
     	
     	
     	search =(Button)findViewById(R.id.advanced_search_img);
     	search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// State is saved before the input check, so filter choices persist even when no
				// search is started.
				cachCheckedState();
				cachButtonState();
				cachSeekbars();
				// Clears the shared result list so results from an earlier search are not shown
				// with the new ones.
				ResultListScreen.apartments = new Vector<>();
				// A search starts only with current location checked or non-empty text; otherwise
				// only the transition below plays.
				if (current_loc.isChecked() || zipCity.getText().toString().length() != 0) {
				
				
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zipCity.getWindowToken(), 0);
					String url;
						// Typed text goes to the zip or city URL builder, and current location
						// goes to the latitude and longitude builder.
						if (!current_loc.isChecked())
							url = urlCreator();
						else
							url = urlCreatorLocation();
					ResultListScreen.resultLisUrl = url;
				Intent resultList = new Intent(RefineSearchScreen.this, ResultListScreen.class);
				try {
					TrackOmniture.trackApFinder(getSearchInfo());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				Constants.actionBar_ResultClickFlag =false;
				startActivity(resultList);
				// These static page markers are set after startActivity is called, so they sit in
				// static fields that ResultListScreen shares.
				ResultListScreen.pageprev = 1;
				ResultListScreen.pagenow = 2;
				}
				// This runs even when no search was started.
				overridePendingTransition(R.anim.fade, R.anim.slide_out_down);
			}	
		});
     	
     	radiusTag = (TextView)findViewById(R.id.radius_text);
     	radiusTag.setTypeface(Constants.droidNormal);
     	radiusTag.setText("Radius: ");
	
	
	}
	
	public void onRestart() {
		// Clears the field on return when current location is on, so stale typed text is not shown
		// beside the checked box.
		if (current_loc.isChecked()) {
			zipCity.setText("");
		}
		super.onRestart();
	}

	public void initializeVariables() {
		bed = -1;
		bath = -1;
		price = rent.getProgress() + 99;
		pet = 0;
		garage = 0;
		washers = 0;
		pools = 0;
		acs = 0;
		gyms = 0;
		radii = radius.getProgress() + 5 ;
	}
	
	public String urlCreator() {// include radius in url creation
		// processKeyword's result either parses as an integer, and is treated as a zip, or is
		// expected to hold city and state joined by the three-character separator "!^?".
		String zip_or_city = StringManip.processKeyword(zipCity.getText().toString());
		ResultListScreen.searchKeyWord = zip_or_city;
		String url;
		if (StringManip.isInteger(zip_or_city)) { // input is a zip code
			cacheSearchKey(zip_or_city);
			ResultListScreen.topHeaderText = " Apartments Found Near Zipcode: " + zip_or_city;
			// The location, radius, page and sort go in path segments and the filters in the
			// query. With bed any, one bath and price 1000 the query starts
			// bed=-1&bath=1&price=1000.
			url = Constants.BASE_URL + "zip=" + zip_or_city +
					 "/radius="+ radii +
					 "/page=1/sort=distance/token=@#$/json/filter?" + 
					 "bed="+  bed + "&bath=" + bath +
					 "&price=" + price +
					 "&pets=" + pet +
					 "&garage=" + garage + 
					 "&washer=" + washers +
					 "&pool=" + pools + 
					 "&ac=" + acs + 
					 "&gym=" + gyms;
		}
		else {// city and state, separated by "!^?"
			// For "austin!^?tx", city is "austin" and state, taken from the separator index plus
			// 3, is "tx". If the separator is absent, indexOf gives -1 and substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			String city = zip_or_city.substring(0,zip_or_city.indexOf("!^?"));
			String state = zip_or_city.substring(zip_or_city.indexOf("!^?") + 3);
			cacheSearchKey(zip_or_city);
			ResultListScreen.topHeaderText = " Apartments found near " + StringManip.asUpperCaseFirstChar(city) +
					", "+ state.toUpperCase();
						
			url = Constants.BASE_URL + "city=" + city + 
					 "/state=" + state +
					 "/radius="+ radii + 
					 "/page=1/sort=distance/token=@#$/json/filter?" +
					 "bed="+  bed + "&bath=" + bath +
					 "&price=" + price +
					 "&pets=" + pet +
					 "&garage=" + garage + 
					 "&washer=" + washers +
					 "&pool=" + pools + 
					 "&ac=" + acs + 
					 "&gym=" + gyms;
		}
		return url;
	
}
	public String urlCreatorLocation() { // include radius in url creation
		
		// The "current_loc" keyword and header tell ResultListScreen that the search used the map
		// position rather than typed text.
		ResultListScreen.searchKeyWord = "current_loc";
		ResultListScreen.topHeaderText = " Apartments Found in the Current location";
		// The cached keyword joins latitude and longitude with "!;&", a different separator from
		// the one used for city and state.
		cacheSearchKey(SearchScreen.getMapLat() + "!;&" + SearchScreen.getMapLon());// lat,lon
		// Latitude and longitude come from SearchScreen's static getters, so they reflect whatever
		// map position that screen last held.
		String url = Constants.BASE_URL + "lat=" + SearchScreen.getMapLat() + 
				 "/lon=" + SearchScreen.getMapLon() + 
				 "/radius=" + radii + 
				 "/page=1/sort=distance/token=@#$/json/filter?" +	
				 "bed="+  bed + "&bath=" + bath +
				 "&price=" + price +
				 "&pets=" + pet +
				 "&garage=" + garage + 
				 "&washer=" + washers +
				 "&pool=" + pools + 
				 "&ac=" + acs + 
				 "&gym=" + gyms;
 
		return url;
	
}
	
public void cacheSearchKey(String keyWord) {
	
	// Takes a snapshot of the current filter fields, the keyword and the current time into a
	// UserInputSearchData. hasFilter 1 marks it as an advanced search, and StorageHelper then
	// saves it.
	UserInputSearchData userSearchData = new UserInputSearchData();
	userSearchData.setBed(bed);
	userSearchData.setBath(bath);
	userSearchData.setAc(acs);
	userSearchData.setWasher(washers);
	userSearchData.setGarage(garage);
	userSearchData.setPets(pet);
	userSearchData.setPool(pools);
	userSearchData.setGym(gyms);
	userSearchData.setPrice(price);
	userSearchData.setSearchKeyWord(keyWord);// zip or city or state
	userSearchData.setSearchTime(System.currentTimeMillis());
	userSearchData.setHasFilter(1);// Advanced Search
	StorageHelper stg = new StorageHelper(getApplicationContext());
	stg.cacheUserSearch(userSearchData);

}

public void cachCheckedState() {
	// Builds a six-character string of 0s and 1s in the order pets, parking, washer, pool, ac,
	// gym. With all boxes but pool checked it is "111011". makeCheckedAsPrevious reads the
	// characters back in this same order.
	String state = ""+ intoInt(petsCheck.isChecked()) +  
	intoInt(parkingCheck.isChecked()) +  intoInt(washerCheck.isChecked()) + 
	intoInt(poolCheck.isChecked()) + intoInt(acCheck.isChecked()) + 
	intoInt(gymCheck.isChecked());
	Preferences.setCheckedPrefences(getApplicationContext(), state);
}

public void cachSeekbars() {
	int rad = radii;
	int pri = price;
	// Radius 25 and price 1000 are saved as "25*1000". makeSeekAsPrevious splits on the "*".
	String radNpri = rad + "*" + pri;
	Preferences.setRadnPric(getApplicationContext(), radNpri);
}

public void cachButtonState() {
	int bed = this.bed;
	int bath = this.bath;
	// Any (-1) is saved as 0 so each value stays a single digit; bed 2 with bath any becomes "20".
	if (this.bed == -1)
		bed = 0;
	if (this.bath == -1)
		bath = 0;
	String buttonsNtheirState = "" + bed + bath;
	Preferences.setButtonSelectedPreferences(getApplicationContext(), buttonsNtheirState);
}
// called after the views have been initialized
private void makeCheckedAsPrevious() {
	// Expects at least six characters from Preferences; a shorter string makes charAt throw. Each
	// character sets both a checkbox and its int, because setChecked does not run the click
	// listeners.
	String previousState = Preferences.getCheckedPreferences(getApplicationContext());
	petsCheck.setChecked(intoBool(previousState.charAt(0)));
	parkingCheck.setChecked(intoBool(previousState.charAt(1)));
	washerCheck.setChecked(intoBool(previousState.charAt(2)));
	poolCheck.setChecked(intoBool(previousState.charAt(3)));
	acCheck.setChecked(intoBool(previousState.charAt(4)));
	gymCheck.setChecked(intoBool(previousState.charAt(5)));
	pet = intoInt(intoBool(previousState.charAt(0)));
	garage = intoInt(intoBool(previousState.charAt(1)));
	washers = intoInt(intoBool(previousState.charAt(2)));
	pools = intoInt(intoBool(previousState.charAt(3)));
	acs = intoInt(intoBool(previousState.charAt(4)));
	gyms = intoInt(intoBool(previousState.charAt(5)));
	
}

public void makeSeekAsPrevious() {
	
	String prevState = Preferences.getSeekBarStates(getApplicationContext());
	// Splits the saved "radius*price" string and subtracts the 5 and 99 offsets to get progress.
	// "25*1000" gives radius progress 20 and rent progress 901.
	String rad = prevState.substring(0, prevState.indexOf("*"));
	String pri = prevState.substring(prevState.indexOf("*") + 1);
	radius.setProgress(Integer.parseInt(rad) - 5);
	radii = Integer.parseInt(rad);
	radiusInc.setText(radii + " Miles");
	rent.setProgress(Integer.parseInt(pri) - 99);
	price = Integer.parseInt(pri);
	// 3000 is the value stored from the top rent step, 2901 + 99, so it shows as Any, as
	// onProgressChanged does.
	if (price == 3000) 
		rentInc.setText("Any");
	else
		rentInc.setText("$ " + price);
}


public void makeButtonSelected() {
	// Reads the two-digit string from cachButtonState. '0' restores -1 (Any), and '1' to '3'
	// restore that count. Any other character leaves the field unchanged and paints no button.
	// Only the restored button is painted; the others keep their layout drawables.
	String state = Preferences.getButtonSelectedPreferences(getApplicationContext());
	Character bed = state.charAt(0);
	if (bed == '0') {
		this.bed = -1;
		bedAny.setBackgroundResource(buttonSelected[3]);
	}else if (bed == '1') {
		this.bed = 1;
		bedOne.setBackgroundResource(buttonSelected[0]);
	}else if (bed == '2') {
		this.bed = 2;
		bedTwo.setBackgroundResource(buttonSelected[1]);
	}else if (bed == '3') {
		this.bed = 3;
		bedThree.setBackgroundResource(buttonSelected[2]);
	}
	
	Character bath = state.charAt(1);
	if (bath == '0') {
		this.bath = -1;
		bathAny.setBackgroundResource(buttonSelected[3]);
	}else if (bath == '1') {
		this.bath = 1;
		bathOne.setBackgroundResource(buttonSelected[0]);
	}else if (bath == '2') {
		this.bath = 2;
		bathTwo.setBackgroundResource(buttonSelected[1]);
	}else if (bath == '3') {
		this.bath = 3;
		bathThree.setBackgroundResource(buttonSelected[2]);
	}
}




public int intoInt(boolean value) {
	int in;
	if (value) {
		in = 1;
	} else {
		in = 0;
	}
	
	return in;
}


public boolean intoBool(Character value) {
	// Only the character '1' gives true; '0' or any other character gives false.
	if (value == '1')
		return true;
	else
		return false;
}

/**
 * Page-load analytics carry only the page name and channel.
 */
public OmnitureDataObject getPageLoadInfo() {
	OmnitureDataObject omnitureDO = new OmnitureDataObject();
	omnitureDO.setPageName("Advanced Search Page");
	omnitureDO.setChannel("Home | Advanced Search");
	return omnitureDO;
}

/**
 * The radius and rent parts of prop6 come from the labels' displayed text, so a top rent reads
 * "Any" rather than 3000.
 */
public OmnitureDataObject getSearchInfo() {
	OmnitureDataObject omnitureDO = new OmnitureDataObject();
	omnitureDO.setPageName("Advanced Search Page");
	omnitureDO.setChannel("Home | Advanced Search");
	omnitureDO.setProp1("New");
	omnitureDO.seteVar1("New");
	omnitureDO.setProp7("Advanced Search");
	omnitureDO.setProducts(buildOmnitureProduct());
	omnitureDO.setProp3("Search Button clicked | " + bedBathOmniture());
	omnitureDO.setEvents("Call to Search Option");
	omnitureDO.setProp6("Radius:" + radiusInc.getText().toString()
	+ " | Max Rent/Month:" + rentInc.getText().toString());
	
	return omnitureDO;
}

/**
 * Same fields as getSearchInfo except the events value and the page name; it is sent when the home
 * action is tapped.
 */
public OmnitureDataObject getHomeClickInfo() {
	OmnitureDataObject omnitureDO = new OmnitureDataObject();
	omnitureDO.setPageName("Android App Advanced Search");
	omnitureDO.setChannel("Home | Advanced Search");
	omnitureDO.setProp1("New");
	omnitureDO.seteVar1("New");
	omnitureDO.setProp7("Advanced Search");
	omnitureDO.setProducts(buildOmnitureProduct());
	omnitureDO.setProp3("Search Button clicked | " + bedBathOmniture());
	omnitureDO.setProp6("Radius:" + radiusInc.getText().toString()
	+ " | Max Rent/Month:" + rentInc.getText().toString());
	
	return omnitureDO;
}

public OmnitureDataObject getBackPressedInfo() {
	OmnitureDataObject omnitureDO = new OmnitureDataObject();
	omnitureDO.setPageName("Android App Advanced Search");
	omnitureDO.setChannel("Home | Advanced Search");
	omnitureDO.setProp1("New");
	omnitureDO.seteVar1("New");
	omnitureDO.setProp7("Advanced Search");
	omnitureDO.setProducts(buildOmnitureProduct());
	omnitureDO.setProp3("Search Button clicked | " + bedBathOmniture());
	omnitureDO.setProp6("Radius:" + radiusInc.getText().toString()
	+ " | Max Rent/Month:" + rentInc.getText().toString());
	
	return omnitureDO;
}

/**
 * Joins the checked amenities in checkbox order, each followed by ";" except Gym. Pets with Gym
 * gives "Pets Allowed;Gym", and Pets alone gives "Pets Allowed;".
 */
public String buildOmnitureProduct() {
	String products = "";
	if (petsCheck.isChecked()) {
		products += "Pets Allowed;";
	}
	if (parkingCheck.isChecked()) {
		products += "Garage;";	
	}
	if (washerCheck.isChecked()) {
		products += "Washer;";	
	}
	if (poolCheck.isChecked()) {
		products += "Pool;";	
	}
	if (acCheck.isChecked()) {
		products += "AC;";	
	}
	if (gymCheck.isChecked()) {
		products += "Gym";
	}
		
	return products;
}

/**
 * The two parts are joined with no separator. Bed 2 and bath any give "Bedroom : 2+Bathroom :
 * Any".
 */
public String bedBathOmniture() {
	String bathBed = "";
	if (bed == -1) {
		bathBed += "Bedroom : Any";
	} else {
		bathBed += "Bedroom : " + bed +"+";
	}
	if (bath == -1) {
		bathBed +="Bathroom : Any";
	} else {
		bathBed += "Bathroom : " + bath +"+";
	}
	return bathBed;
}

}
