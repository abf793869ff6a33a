/*
 * Lets the user refine an apartment search, keeping the chosen filters in int fields and sending
 * them on to the results screen. onCreate first finds the views and wires their listeners, then
 * restores the last selections from Preferences: six checkbox flags, the bed and bath choice, and
 * a "radius*price" string. The listeners keep the fields in step with the widgets. Pressing search
 * writes the fields back to Preferences in the same formats the restore methods read. It then
 * builds a query URL from ResultListScreen.searchKeyWord, stores it in
 * ResultListScreen.resultLisUrl and starts ResultListScreen.
 */
package com.af.screenmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.af.dataobjects.UserInputSearchData;
import com.af.storagemanager.Preferences;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.util.Vector;

public class RefineScreen extends FragmentActivity {

	private static int THEME = R.style.Theme_Sherlock;
	private TextView headerText;
	private TextView title_header;
	/**
	 * -1 means any count and 1 to 3 are exact counts. bath uses the same scheme.
	 */
	private int bed;
	private int bath;
	/**
	 * Always the rent seek bar progress plus 99, so progress 2901 gives 3000, the value shown as
	 * "Any".
	 */
	private int price;
	/**
	 * pet, pools, acs, garage, gyms and washers are 0/1 flags that mirror their checkboxes.
	 */
	private int pet;
	private int pools;
	private int acs;
	private int garage;
	private int gyms;
	private int washers;
	/**
	 * Always the radius seek bar progress plus 5, so progress 0 is 5 miles.
	 */
	private int radii;
	private Button search;

	private EditText zipCity;
	private SeekBar radius;
	private SeekBar rent;
	private TextView rentInc;
	private TextView radiusInc;
	private Intent urlIntent;
	private CheckBox current_loc;

	private CheckBox petsCheck;
	private CheckBox poolCheck;
	private CheckBox gymCheck;
	private CheckBox parkingCheck;
	private CheckBox washerCheck;
	private CheckBox acCheck;

	private TextView petTag;
	private TextView poolTag;
	private TextView gymTag;
	private TextView acTag;
	private TextView garageTag;
	private TextView washerTag;
	private TextView no_bedTag;
	private TextView no_batTag;
	private TextView radiusTag;

	private TextView maxRentTag;
	private RelativeLayout rel;
	private RelativeLayout rel2;

	private Button bedOne;
	private Button bedTwo;
	private Button bedThree;
	private Button bedAny;
	private Button bathOne;
	private Button bathTwo;
	private Button bathThree;
	private Button bathAny;

	/**
	 * Indexed by position in each button row: 0 is the one button, 1 is two, 2 is three and 3 is
	 * any. The outer buttons use the left and right shapes and the middle two use the square
	 * shape.
	 */
	private int[] buttonSelected = { R.drawable.room_left_pressed,
			R.drawable.room_square_pressed, R.drawable.room_square_pressed,
			R.drawable.room_right_pressed };

	private int[] buttonUnSelected = { R.drawable.room_left,
			R.drawable.room_square, R.drawable.room_square,
			R.drawable.room_right };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up button: go back to the search screen
			Intent myIntent = new Intent(this, SearchScreen.class);
			// CLEAR_TOP finishes the activities above an existing SearchScreen instead of stacking
			// a new one on top.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

			overridePendingTransition(R.anim.left_to_right,
					R.anim.right_to_left);
			break;

		}

		// Returns false even after the home case has been handled.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_search);
		getSupportActionBar()
				.setCustomView(R.layout.custom_action_bar);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// Refine Search heading in the action bar
		TextView text_header = (TextView) findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Refine Search");

		// Must run first, because the three restore calls below touch the views it looks up. The
		// restore calls then overwrite the listener-driven fields with the saved values.
		initializeViews();
		makeCheckedAsPrevious();
		makeSeekAsPrevious();
		makeButtonSelected();

		urlIntent = new Intent();
		rent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d("SEEKBAR", "inside onStop" + rent.getProgress() + " cccc0");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.d("SEEKBAR", "inside onStart" + rent.getProgress() + " cccc0");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maximum position means no rent limit
				if (progress == 2901) {
					rentInc.setText("Any");
				} else {
					// For example, progress 0 shows "$ 99" and progress 1401 shows "$ 1500".
					rentInc.setText("$ " + (progress + 99));
				}
				// price is set even when "Any" is shown, so the saved value is 3000, which
				// makeSeekAsPrevious maps back to "Any".
				price = progress + 99;
				Log.d("SEEKBAR", "inside ONPROGRESS CHANDG" + rent.getProgress() + " cccc0");

			}
		});
		radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 5 shows "10 miles" and sets radii to 10.
				radiusInc.setText(Integer.toString(progress + 5) + " miles");
				radii = progress + 5;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide-down animation replaces the default exit transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_down);

	}

	/**
	 * Hides the location rows, the current-location checkbox and the zip field. It caches every
	 * widget the other methods use and attaches all click listeners, so it must be called before
	 * any method that reads those widgets.
	 */
	public void initializeViews() {
		rel = (RelativeLayout) findViewById(R.id.current_location_rel);
		rel.setVisibility(View.GONE);

		rel2 = (RelativeLayout) findViewById(R.id.location_edit_rel);
		rel2.setVisibility(View.GONE);

		TextView coveredParking = (TextView) findViewById(R.id.coveredParking);
		TextView dryer = (TextView) findViewById(R.id.Dryer);

		radiusInc = (TextView) findViewById(R.id.radius_view);
		radiusInc.setTypeface(Constants.droidBold);

		rentInc = (TextView) findViewById(R.id.rent_view);
		rentInc.setTypeface(Constants.droidBold);

		radius = (SeekBar) findViewById(R.id.mile_seek);
		rent = (SeekBar) findViewById(R.id.rentSeek);

		bedOne = (Button) findViewById(R.id.onebed);
		bedTwo = (Button) findViewById(R.id.twobed);
		bedThree = (Button) findViewById(R.id.threebed);
		bedAny = (Button) findViewById(R.id.anybed);
		
		bedOne.setTypeface(Constants.droidButton);
		bedTwo.setTypeface(Constants.droidButton);
		bedThree.setTypeface(Constants.droidButton);
		bedAny.setTypeface(Constants.droidButton);

		// Each of the four bed listeners sets bed and repaints all four buttons, so exactly one
		// shows the pressed background. The bath listeners below follow the same pattern with
		// bath.
		bedOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bed = 1;
				bedOne.setBackgroundResource(buttonSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		bedTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bed = 2;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		bedThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bed = 3;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonUnSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonSelected[2]);
			}
		});

		bedAny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bed = -1;
				bedOne.setBackgroundResource(buttonUnSelected[0]);
				bedAny.setBackgroundResource(buttonSelected[3]);
				bedTwo.setBackgroundResource(buttonUnSelected[1]);
				bedThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		bathOne = (Button) findViewById(R.id.onebath);
		bathTwo = (Button) findViewById(R.id.twobath);
		bathThree = (Button) findViewById(R.id.threebath);
		bathAny = (Button) findViewById(R.id.anybath);
		
		bathOne.setTypeface(Constants.droidButton);
		bathTwo.setTypeface(Constants.droidButton);
		bathThree.setTypeface(Constants.droidButton);
		bathAny.setTypeface(Constants.droidButton);

		bathOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bath = 1;
				bathOne.setBackgroundResource(buttonSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		bathTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bath = 2;
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		bathThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bath = 3;
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonUnSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonSelected[2]);

			}
		});

		bathAny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bath = -1;
				bathOne.setBackgroundResource(buttonUnSelected[0]);
				bathAny.setBackgroundResource(buttonSelected[3]);
				bathTwo.setBackgroundResource(buttonUnSelected[1]);
				bathThree.setBackgroundResource(buttonUnSelected[2]);
			}
		});

		petsCheck = (CheckBox) findViewById(R.id.pets_check);
		poolCheck = (CheckBox) findViewById(R.id.pool_check);
		gymCheck = (CheckBox) findViewById(R.id.gym_check);
		acCheck = (CheckBox) findViewById(R.id.ac_check);
		parkingCheck = (CheckBox) findViewById(R.id.parking_check);
		washerCheck = (CheckBox) findViewById(R.id.washer_check);

		// Each checkbox listener copies its checked state into the matching 0/1 field, which the
		// URL builders and cacheSearchKey read later.
		petsCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (petsCheck.isChecked()) {
					pet = 1;
				} else {
					pet = 0;
				}
			}
		});

		poolCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poolCheck.isChecked()) {
					pools = 1;
				} else {
					pools = 0;
				}
			}
		});

		gymCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gymCheck.isChecked()) {
					gyms = 1;
				} else {
					gyms = 0;
				}
			}
		});

		acCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acCheck.isChecked()) {
					acs = 1;
				} else {
					acs = 0;
				}
			}
		});

		parkingCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parkingCheck.isChecked()) {
					garage = 1;
				} else {
					garage = 0;
				}
			}
		});

		washerCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (washerCheck.isChecked()) {
					washers = 1;
				} else {
					washers = 0;
				}
			}
		});

		current_loc = (CheckBox) findViewById(R.id.current_location_check);
		current_loc.setVisibility(View.GONE);
		zipCity = (EditText) findViewById(R.id.zip_state);
		zipCity.setVisibility(View.GONE);

		search = (Button) findViewById(R.id.advanced_search_img);
		search.setTypeface(Constants.droidButton);
		search.setTextSize(Constants.FONT_BUTTON);

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Store the current selections in preferences
				cachCheckedState();
				cachButtonState();
				cachSeekbars();

				// The refined list is a fresh search, which ResultListScreen shows by distance.
				ResultListScreen.sortTag = "sort=distance";
				String url;
				// Once urlCreator has seen a "!;&" key it rewrites the key to "current_loc", so
				// later refinements take the location builder instead.
				if (!ResultListScreen.searchKeyWord.equals("current_loc"))
					url = urlCreator();
				else
					url = urlCreatorLocation();
				// Lets the caller see RESULT_OK if this screen was started for a result.
				setResult(RESULT_OK);

				// ResultListScreen reads its request URL from this static field, so it must be set
				// before the activity starts.
				ResultListScreen.resultLisUrl = url;
				Intent intent = new Intent(RefineScreen.this,
						ResultListScreen.class);
				Constants.actionBar_ResultClickFlag = false;
				startActivity(intent);
				overridePendingTransition(R.anim.fade,
						R.anim.slide_out_down);
				finish();
			}
		});

		radiusTag = (TextView) findViewById(R.id.radius_text);
		radiusTag.setTypeface(Constants.droidNormal);
		radiusTag.setText("Radius: ");
	}

	/**
	 * Resets the filters to any and unchecked. It derives price and radii from the current seek
	 * bar positions with the same offsets as the listeners, so it needs rent and radius to be
	 * initialized first.
	 */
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
		radii = radius.getProgress() + 5;

	}

	/**
	 * Chooses the query form from the search key: all digits gives a zip search, "!^?" gives a
	 * city/state search and "!;&" gives a lat/lon search. If none match, it returns an empty
	 * string. Each matching branch also records the search through cacheSearchKey.
	 */
	public String urlCreator() {
		String searchKey = ResultListScreen.searchKeyWord;
		String url = "";
		if (StringManip.isInteger(searchKey)) {
			cacheSearchKey(searchKey);
			// Empties the shared result list so the refined results do not append to earlier ones.
			ResultListScreen.apartments = new Vector<>();
			url = Constants.BASE_URL
					+ "zip="
					+ searchKey
					+ "/radius="
					+ radii
					+ "/page=1/"
					+ ResultListScreen.sortTag
					+ "/token=@#$/json/"
					+ "filter?bed="
					+ bed
					+ "&bath="
					+ bath
					+ "&price="
					+ price
					+ "&pets="
					+ pet
					+ "&garage="
					+ garage
					+ "&washer="
					+ washers
					+ "&pool="
					+ pools
					+ "&ac="
					+ acs
					+ "&gym=" + gyms;

		} else if (ResultListScreen.searchKeyWord.contains("!^?")) {
			// Search key holds "city!^?state"
			String city = searchKey.substring(0, searchKey.indexOf("!^?"));
			// With the key "Austin!^?TX", indexOf gives 6, so city is "Austin" and state starts at
			// 6 + 3 = 9, giving "TX".
			String state = searchKey.substring(searchKey.indexOf("!^?") + 3);
			cacheSearchKey(searchKey);

			ResultListScreen.apartments = new Vector<>();

			url = Constants.BASE_URL + "city=" + city + "/state=" + state
					+ "/radius=" + radii + "/page=1/"
					+ ResultListScreen.sortTag + "/token=@#$/json/"
					+ "filter?bed=" + bed + "&bath=" + bath
					+ "&price=" + price + "&pets=" + pet + "&garage=" + garage
					+ "&washer=" + washers + "&pool=" + pools + "&ac=" + acs
					+ "&gym=" + gyms;

		} else if (ResultListScreen.searchKeyWord.contains("!;&")) {
			// Rewrites the shared key, so the search button takes urlCreatorLocation on later
			// refinements.
			ResultListScreen.searchKeyWord = "current_loc";
			ResultListScreen.topHeaderText = " Apartments Found in the Current location";
			// The key is cached in the same "lat!;&lon" shape that selects this branch.
			cacheSearchKey(SearchScreen.getMapLat() + "!;&"
					+ SearchScreen.getMapLon());
			// This branch writes "sort=distance" directly, which is the same value the search
			// button puts in sortTag.
			url = Constants.BASE_URL + "lat=" + SearchScreen.getMapLat()
					+ "/lon=" + SearchScreen.getMapLon() + "/radius=" + radii
					+ "/page=1/" + "sort=distance" + "/token=@#$/json/"
					+ "filter?bed=" + bed + "&bath=" + bath
					+ "&price=" + price + "&pets=" + pet + "&garage=" + garage
					+ "&washer=" + washers + "&pool=" + pools + "&ac=" + acs
					+ "&gym=" + gyms;
		}

		return url;

	}

	/**
	 * Builds the same filter query as urlCreator's lat/lon branch, using coordinates from
	 * SearchScreen and the current sortTag. Unlike urlCreator, it neither caches the search nor
	 * clears the result list.
	 */
	public String urlCreatorLocation() {
		String url = Constants.BASE_URL + "lat=" + SearchScreen.getMapLat()
				+ "/lon=" + SearchScreen.getMapLon() + "/radius=" + radii
				+ "/page=1/" + ResultListScreen.sortTag + "/token=@#$/json/"
				+ "filter?bed=" + bed + "&bath=" + bath
				+ "&price=" + price + "&pets=" + pet + "&garage=" + garage
				+ "&washer=" + washers + "&pool=" + pools + "&ac=" + acs
				+ "&gym=" + gyms;
		return url;

	}

	/**
	 * Copies the current filter fields, the key and a timestamp into one UserInputSearchData and
	 * hands it to StorageHelper for storage.
	 */
	public void cacheSearchKey(String keyWord) {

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
		userSearchData.setSearchKeyWord(keyWord);

		long time = System.currentTimeMillis();
		userSearchData.setSearchTime(time);
		// Setting hasFilter value 1
		userSearchData.setHasFilter(1);

		StorageHelper stg = new StorageHelper(getApplicationContext());
		stg.cacheUserSearch(userSearchData);
	}

	/**
	 * Expects at least six '0'/'1' characters in the order pets, parking, washer, pool, ac, gym,
	 * which is the order cachCheckedState writes. A shorter string throws
	 * StringIndexOutOfBoundsException, and any character other than '1' reads as unchecked.
	 */
	private void makeCheckedAsPrevious() {
		String previousState = Preferences
				.getCheckedPreferences(getApplicationContext());
		petsCheck.setChecked(intoBool(previousState.charAt(0)));
		parkingCheck.setChecked(intoBool(previousState.charAt(1)));
		washerCheck.setChecked(intoBool(previousState.charAt(2)));
		poolCheck.setChecked(intoBool(previousState.charAt(3)));
		acCheck.setChecked(intoBool(previousState.charAt(4)));
		gymCheck.setChecked(intoBool(previousState.charAt(5)));

		// SET NEW SELECTED ATRIBUTES TO HAVE SAME VALUES AS MARKED
		// FIRST TIME (from Preferences)
		pet = intoInt(intoBool(previousState.charAt(0)));
		garage = intoInt(intoBool(previousState.charAt(1)));
		washers = intoInt(intoBool(previousState.charAt(2)));
		pools = intoInt(intoBool(previousState.charAt(3)));
		acs = intoInt(intoBool(previousState.charAt(4)));
		gyms = intoInt(intoBool(previousState.charAt(5)));

	}

	// Stored seek bar state has the form "radius*price"
	public void makeSeekAsPrevious() {
		// For example, "10*1500" sets radius progress to 5, radii to 10 and rent progress to 1401,
		// and shows "$ 1500". Without a '*', indexOf returns -1 and substring throws. Non-numeric
		// parts throw NumberFormatException.
		String prevState = Preferences
				.getSeekBarStates(getApplicationContext());
		String rad = prevState.substring(0, prevState.indexOf("*"));
		String pri = prevState.substring(prevState.indexOf("*") + 1);
		radius.setProgress(Integer.parseInt(rad) - 5);
		radii = Integer.parseInt(rad);
		radiusInc.setText(radii + " miles");
		rent.setProgress(Integer.parseInt(pri) - 99);
		price = Integer.parseInt(pri);
		if (price==3000){
			rentInc.setText("Any");
		} else {
			rentInc.setText("$ " + price);

		}

	}

	/**
	 * Reads a two-character string, bed first and bath second, where '0' means any (stored as -1)
	 * and '1' to '3' are counts. Any other character leaves the field and the button backgrounds
	 * unchanged.
	 */
	public void makeButtonSelected() {
		String state = Preferences
				.getButtonSelectedPreferences(getApplicationContext());

		// This local shadows the field, which is why the assignments below use this.bed.
		Character bed = state.charAt(0);
		if (bed == '0') {
			this.bed = -1;
			bedAny.setBackgroundResource(buttonSelected[3]);
		} else if (bed == '1') {
			this.bed = 1;
			bedOne.setBackgroundResource(buttonSelected[0]);
		} else if (bed == '2') {
			this.bed = 2;
			bedTwo.setBackgroundResource(buttonSelected[1]);
		} else if (bed == '3') {
			this.bed = 3;
			bedThree.setBackgroundResource(buttonSelected[2]);
		}

		Character bath = state.charAt(1);
		if (bath == '0') {
			this.bath = -1;
			bathAny.setBackgroundResource(buttonSelected[3]);
		} else if (bath == '1') {
			this.bath = 1;
			bathOne.setBackgroundResource(buttonSelected[0]);
		} else if (bath == '2') {
			this.bath = 2;
			bathTwo.setBackgroundResource(buttonSelected[1]);
		} else if (bath == '3') {
			this.bath = 3;
			bathThree.setBackgroundResource(buttonSelected[2]);
		}
	}

	/**
	 * For example, with only pets and gym checked the string is "100001", in the order
	 * makeCheckedAsPrevious reads back.
	 */
	public void cachCheckedState() {

		String state = "";

		state += intoInt(petsCheck.isChecked());
		state += intoInt(parkingCheck.isChecked());
		state += intoInt(washerCheck.isChecked());
		state += intoInt(poolCheck.isChecked());
		state += intoInt(acCheck.isChecked());
		state += intoInt(gymCheck.isChecked());

		Preferences.setCheckedPrefences(getApplicationContext(), state);
	}

	/**
	 * Maps -1 to 0 so each choice takes exactly one digit. For example, two beds and any bath save
	 * "20", which makeButtonSelected restores.
	 */
	public void cachButtonState() {
		int bed = this.bed;
		int bath = this.bath;
		if (this.bed == -1) {
			bed = 0;
		}
		if (this.bath == -1) {
			bath = 0;
		}
		Preferences.setButtonSelectedPreferences(getApplicationContext(), ""
				+ bed + bath);
	}

	public void cachSeekbars() {
		int rad = radii;
		int pri = price;
		// For example, radii 10 and price 1500 give "10*1500", the form makeSeekAsPrevious parses.
		String radNpri = rad + "*" + pri;
		Log.d("33333333RADNPRI33333", radNpri);
		Preferences.setRadnPric(getApplicationContext(), radNpri);
	}

	/**
	 * Turns a checked state into the 1/0 used in the fields and in the saved checkbox string.
	 */
	public int intoInt(boolean value) {
		int convertedValue;
		if (value) {
			convertedValue = 1;
		} else {
			convertedValue = 0;
		}
		return convertedValue;
	}

	/**
	 * Only the character '1' maps to true, so any other stored character reads as unchecked.
	 */
	public boolean intoBool(Character value) {
		boolean convertedValue;
		if (value == '1') {
			convertedValue = true;
		} else {
			convertedValue = false;
		}
		return convertedValue;

	}
}
