/*
 * Shows one apartment's details with a table of its floor plans, and sends the user on to images,
 * a phone call or an email form. onCreate looks up the views in initialization and fills them from
 * the launching Intent's extras in readingFromIntent. It then rebuilds the floor-plan list from a
 * serialized string in SharedPreferences and passes it to fillTheFieldTableDetails. The Intent
 * bundle, appID and phoneNumber are kept in fields so the click handlers can reuse them later.
 * initialization must run before readingFromIntent, because readingFromIntent writes into the
 * views that initialization looks up.
 */
package com.af.screenmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.af.dataobjects.FloorPlanData;
import com.af.storagemanager.StorageHelper;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;
import com.af.utils.ObjectSerializer;
import com.af.utils.ScreenDisplayInfo;

import java.io.IOException;
import java.util.Vector;

public class FloorplanDetails extends FragmentActivity{

	/**
	 * Bound by initialization; these stay null until onCreate has called it.
	 */
	TextView nameTxt, addrTxt, stateTxt, priceTxt, bedBathTxt;
	ImageView appartImg, details;
	Button call_property,floor_plan,email_property,view_aprt_photos,hide;
	private static int THEME = R.style.Theme_Sherlock;
	String phoneNumber,appID;
	Vector<FloorPlanData> floorPlans;
	/**
	 * Column labels for the table; fillTheFieldTableDetails reads only indexes 1 to 4, one for
	 * each TextView in a row.
	 */
	String[] tableHeaderArray = { "Floor Plan", "BEDS", "BATHS", "SQ. FT.",
			"PRICE" };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The action bar's home item returns to SearchScreen; FLAG_ACTIVITY_CLEAR_TOP brings an
	 * existing SearchScreen forward and finishes the activities above it instead of stacking a new
	 * copy.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

			Intent myIntent  = new Intent(FloorplanDetails.this, SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floorplan_details_page);

		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		TextView text_header = (TextView) findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Floor Plans");

		// Order matters: readingFromIntent sets text on views that initialization has just found.
		initialization();
		readingFromIntent();
	
		// The empty vector is the fallback when deserialization throws. Serialized, it is also the
		// default string when "newsList" is absent, so a missing key gives a table with only the
		// header row.
		floorPlans = new Vector<FloorPlanData>();

		SharedPreferences layoutTypes = getSharedPreferences("listvalues", MODE_PRIVATE);

		try {
			floorPlans = (Vector<FloorPlanData>) ObjectSerializer
					.deserialize(layoutTypes.getString("newsList",
							ObjectSerializer.serialize(floorPlans)));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// A failure while building rows is logged and onCreate goes on, so the buttons below are
		// still wired even if the table is partial.
		try {
			fillTheFieldTableDetails(floorPlans);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// This icon, the main photo and the photos button all lead to the same gallery call, with
		// TypeImage "mpic".
		ImageView moreImages = (ImageView) findViewById(R.id.detail_icon_images);
		moreImages.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFloorPlanImages();

			}
		});

		appartImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToFloorPlanImages();

			}
		});
		call_property.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer; phoneNumber
				// comes from the "phonenumber" extra.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneNumber));
				startActivity(callIntent);
			}
		});
		
		floor_plan = (Button) findViewById(R.id.view_floor_plan);
		floor_plan.setTypeface(Constants.droidBold);
		
		floor_plan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the same extras as goToFloorPlanImages except TypeImage "flp", which
				// FloorplanandImages puts into its request path to pick the floor-plan image set.
				Intent intent = new Intent(FloorplanDetails.this,FloorplanandImages.class);
				Bundle extras = new Bundle();
				extras.putString("address", addrTxt.getText().toString());
				extras.putString("state", stateTxt.getText().toString());
				extras.putString("price", priceTxt.getText().toString());
				extras.putString("bedbath", bedBathTxt.getText().toString());
				extras.putString("name", nameTxt.getText().toString());
				extras.putString("AppartmentID", appID);
				extras.putString("where", "floorplan");
				extras.putString("TypeImage", "flp");
				intent.putExtras(extras);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});
		
		email_property = (Button) findViewById(R.id.email_property_button);
		email_property.setTypeface(Constants.droidNormal);
		
		email_property.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent email_property = new Intent(FloorplanDetails.this, EmailPropertyActivity.class);
				Bundle extras = new Bundle();
				
				// These values come from the stored launch bundle, not the on-screen text; request
				// code 999 tags the result of this launch.
				extras.putString("AdvId",bundle.getString("AppartmentID") );
				extras.putString("BookNumber", bundle.getString("Book_number"));
				extras.putString("AdvFirstName", bundle.getString("name"));
				
				email_property.putExtras(extras);
				
				startActivityForResult(email_property, 999);
				overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
	
			}
		});
		
		view_aprt_photos = (Button) findViewById(R.id.view_apartment_photos);
		view_aprt_photos.setTypeface(Constants.droidBold);
		
		view_aprt_photos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				goToFloorPlanImages();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}

	/**
	 * Forwards the header texts already on screen so the image screen can show them again; "where"
	 * marks the origin as floorplan.
	 */
	private void goToFloorPlanImages() {
		Intent intent = new Intent(FloorplanDetails.this,
				FloorplanandImages.class);
		Bundle extras = new Bundle();
		extras.putString("address", addrTxt.getText().toString());
		extras.putString("state", stateTxt.getText().toString());
		extras.putString("price", priceTxt.getText().toString());
		extras.putString("bedbath", bedBathTxt.getText().toString());
		extras.putString("name", nameTxt.getText().toString());
		extras.putString("AppartmentID", appID);
		extras.putString("where", "floorplan");
		extras.putString("TypeImage", "mpic");
		
		intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
		
		
	}
	
	Bundle bundle;
	/**
	 * Copies the header fields from the launch extras and pads the photo and more-photos layout
	 * per density bucket; other buckets keep the layout's padding. It then starts loading the
	 * photo from "url". The favorites and notes badges are hidden unless StorageHelper reports
	 * this apartment id in the matching cache. appID must parse as an int for those checks.
	 */
	private void readingFromIntent() {

		bundle = getIntent().getExtras();
		addrTxt.setText(bundle.getString("address"));
		stateTxt.setText(bundle.getString("state"));
		priceTxt.setText(bundle.getString("price"));
		bedBathTxt.setText(bundle.getString("bedbath"));
		nameTxt.setText(bundle.getString("name"));
		phoneNumber = bundle.getString("phonenumber");
		
		LinearLayout more_photo_lay = (LinearLayout) findViewById(R.id.more_photo_lay);
		TextView more_photo_text = (TextView) findViewById(R.id.more_photo_text);
		more_photo_text.setTypeface(Constants.droidBold);
		
		int imageSize = ScreenDisplayInfo.getDeviceSize(
				ScreenDisplayInfo.getScreenHeight(),
				ScreenDisplayInfo.getScreenWidth());
		if (imageSize == ScreenDisplayInfo.MDPI_SCREEN) {

			appartImg.setPadding(10, 10, 12, 12);
			more_photo_lay.setPadding(10, 10, 12, 12);
		} else if (imageSize == ScreenDisplayInfo.HDPI_SCREEN) {
			
			appartImg.setPadding(14, 14, 17, 19);
			more_photo_lay.setPadding(14, 14, 17, 19);
		}
		
		ImageLoader.getInstance().load(appartImg,
				bundle.getString("url"), true);
		
		appID = bundle.getString("AppartmentID");
		
		StorageHelper stg = new StorageHelper(getApplicationContext());
		
		// INVISIBLE rather than GONE keeps the badge's space, so the neighbouring icons do not
		// shift.
		if(!(stg.isAddedToCache(Integer.parseInt(appID), Constants.FAVORITES_ITEM_ID))){
			findViewById(R.id.detail_icon_favorities).setVisibility(View.INVISIBLE);
		}
		if(!(stg.isAddedToCache(Integer.parseInt(appID), Constants.NOTES_ITEM_ID))){
			findViewById(R.id.detail_icon_notes).setVisibility(View.INVISIBLE);
		}

	}

	private void initialization() {
		nameTxt = (TextView) findViewById(R.id.text_name_row);
		addrTxt = (TextView) findViewById(R.id.text_address_row);
		stateTxt = (TextView) findViewById(R.id.text_state_row);
		priceTxt = (TextView) findViewById(R.id.text_price_row);
		bedBathTxt = (TextView) findViewById(R.id.text_bedbath_row);
		call_property = (Button) findViewById(R.id.call_button);
		appartImg = (ImageView) findViewById(R.id.img_apartment);
		
		nameTxt.setTextColor(Color.BLACK);
		nameTxt.setTypeface(Constants.droidBold);
		addrTxt.setTypeface(Constants.droidNormal);
		stateTxt.setTypeface(Constants.droidNormal);
		priceTxt.setTypeface(Constants.droidNormal);
		bedBathTxt.setTypeface(Constants.droidNormal);
		call_property.setTypeface(Constants.droidNormal);
		// One line with a middle ellipsis keeps a long label on a single line by cutting its
		// centre rather than its end.
		call_property.setLines(1);
        call_property.setEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	/**
	 * Appends to the layout's table instead of replacing its rows: one header row, then one row
	 * per FloorPlanData, each followed by a one-pixel divider. For 3 plans, j runs from 0 to 3,
	 * which adds 4 rows and 4 dividers. Only beds, baths, area and price are shown.
	 */
	public void fillTheFieldTableDetails(Vector<FloorPlanData> data) throws Exception {

		TableLayout table = (TableLayout) findViewById(R.id.tablelay);
		int length = data.size();
		
		// Row 0 is the header, the following rows hold one floor plan each
		for (int j = 0; j < (length + 1); j++) {

			TableRow tablerow = new TableRow(this);
			TextView statetextview = new TextView(this);
			// Subtracting 0x1000000 from the 24-bit RGB value sets the alpha byte: 0x666666 -
			// 0x1000000 is 0xFF666666 as a two's-complement int, an opaque colour.
			statetextview.setTextColor(Integer.parseInt("666666", 16) - 0x1000000);
			statetextview.setGravity(Gravity.CENTER);
			statetextview.setTextSize(13.0f);
			statetextview.setTypeface(Constants.droidNormal);
			
			TextView statetextviewtwo = new TextView(this);
			statetextviewtwo.setTypeface(Constants.droidNormal);
			statetextviewtwo.setGravity(Gravity.CENTER);
			statetextviewtwo.setTextSize(13.0f);
			statetextviewtwo.setTextColor(Integer.parseInt("666666", 16) - 0x1000000);
			
			TextView statetextviewthree = new TextView(this);
			statetextviewthree.setTypeface(Constants.droidNormal);
			statetextviewthree.setGravity(Gravity.CENTER);
			statetextviewthree.setTextSize(13.0f);
			statetextviewthree.setTextColor(Integer.parseInt("666666", 16) - 0x1000000);
			
			TextView statetextviewfour = new TextView(this);
			statetextviewfour.setTypeface(Constants.droidNormal);
			statetextviewfour.setGravity(Gravity.CENTER);
			statetextviewfour.setTextSize(13.0f);
			statetextviewfour.setTextColor(Integer.parseInt("666666", 16) - 0x1000000);

			tablerow.addView(statetextview);
			tablerow.addView(statetextviewtwo);
			tablerow.addView(statetextviewthree);
			tablerow.addView(statetextviewfour);

			table.addView(tablerow);
			// This is a table-wide setting that is reapplied on every pass; it makes all columns
			// stretch to fill the width.
			table.setStretchAllColumns(true);

			View v = new View(this);
			// Full row width, 1 pixel high.
			v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
			v.setBackgroundColor(Integer.parseInt("B1B1B1", 16) - 0x1000000);

			// Row 0 gets the labels in black bold instead of the grey normal style set above.
			if (j == 0) {
				statetextview.setText(tableHeaderArray[1]);
				statetextviewtwo.setText(tableHeaderArray[2]);
				statetextviewthree.setText(tableHeaderArray[3]);
				statetextviewfour.setText(tableHeaderArray[4]);
				Log.d("header", "" + tableHeaderArray[1]);
				statetextview.setTextColor(Color.BLACK);
				statetextviewtwo.setTextColor(Color.BLACK);
				statetextviewthree.setTextColor(Color.BLACK);
				statetextviewfour.setTextColor(Color.BLACK);
				
				statetextview.setTypeface(Constants.droidBold,Typeface.BOLD);
				statetextviewtwo.setTypeface(Constants.droidBold,Typeface.BOLD);
				statetextviewthree.setTypeface(Constants.droidBold,Typeface.BOLD);
				statetextviewfour.setTypeface(Constants.droidBold,Typeface.BOLD);

			} else {

				// j - 1 maps the table row to a data index, because row 0 is the header.
				FloorPlanData value = data.get(j - 1);
				statetextview.setText(value.getBed());
				statetextviewtwo.setText(value.getBath());
				String ft = value.getArea().trim();
				// Cuts off the unit: "850 sq. ft." becomes "850 ". The string is trimmed before
				// the search but not after the cut, so the space before the unit stays.
				if(ft.contains("sq.")){					
					ft = value.getArea().trim().substring(0, value.getArea().trim()
						.indexOf("sq."));
				}
				statetextviewthree.setText("" + ft);
				statetextviewfour.setText(value.getPrice());

			}
			// Only the first cell gets vertical padding, and that padding sets the height of the
			// whole row.
			statetextview.setPadding(0, 5,0, 5);
			// Added after its row, so the divider sits below it.
			table.addView(v);
		}
	}
}
