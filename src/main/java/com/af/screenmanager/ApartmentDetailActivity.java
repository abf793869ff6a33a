/*
 * Shows one apartment listing fetched from a web service and lets the user act on it. onCreate
 * builds the views and wires click handlers through initializeViews. When a connection exists, it
 * then reads the listing id and permanent URL from the intent extras and starts LongOperation. The
 * background task calls getData to authenticate, download and parse; onPostExecute then calls
 * rest, which fills the header, tables, pet policies and favourites state from the parsed record
 * held in the static appartData. Every click handler reads appartData, so they depend on rest
 * having run, and hand-offs to other screens go through intent bundles or SharedPreferences
 * holding serialized objects.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.af.afexceptions.AppFinderExceptions;
import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.authenticationmanager.AuthenticationManager;
import com.af.datamanager.ApartmentData;
import com.af.dataobjects.ApartmentDetail;
import com.af.dataobjects.ApartmentListDetails;
import com.af.dataobjects.FloorPlanData;
import com.af.dataobjects.PetDescription;
import com.af.networkmanager.HttpHelper;
import com.af.storagemanager.StorageHelper;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;
import com.af.utils.ObjectSerializer;
import com.af.utils.ScreenDisplayInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ApartmentDetailActivity extends FragmentActivity{

	/**
	 * Set only by rest from the first parsed object; being static, one value is shared by every
	 * instance of this activity and outlives each of them.
	 */
	private static ApartmentDetail appartData;
	/**
	 * Number of description characters shown while collapsed; a description of this length or
	 * longer gets the more/less link.
	 */
	private static int DESC_LIMIT_SHOW = 90;
	
	private TextView nameTxt;
	private TextView addrTxt;
	private TextView stateTxt;
	private TextView priceTxt;
	private TextView bedBathTxt;
	private TextView descTxt;
	private TextView distanceTxt;	
	private  Bundle extras;
	/**
	 * Only indices 1 to 4 are used as column titles by fillTheFieldTableDetails; index 0 is never
	 * displayed.
	 */
	String [] tableHeaderArray = {"Floor Plan" , "BEDS" , "BATHS" , "SQ. FT." , "PRICE"};
	/**
	 * Listing id from the extra "AppartmentID"; it stays null when onCreate found no connection,
	 * and it is run through Integer.parseInt wherever the favourites or notes cache is checked.
	 */
	private  String appID;
	private  boolean more_features_flag;
	private RelativeLayout  email_lay;
	private Button apartment_floorplans;
	private ScrollView scroll;
	private  ImageView appartImg;
	private RelativeLayout direc_lay;
	private RelativeLayout viewmap_lay;
	private LinearLayout addressLay;
	private RelativeLayout fav_lay;
	private Button apartment_photos;
	private RelativeLayout notes_lay;
	private Button call_property;
	private Button email_property;
	private CheckBox fav_check;
	/**
	 * Created in LongOperation.onPreExecute and dismissed in onPostExecute on both the success and
	 * the error path.
	 */
	private ProgressDialog progDialog = null;
	/**
	 * Filled by getData on the background thread and read by rest on the UI thread only after the
	 * task has finished.
	 */
	private ApartmentData appDataParser;
	/**
	 * Permanent listing link from the extra "permanent_url"; used in the share-by-email text and
	 * copied into every list summary built here.
	 */
	private String urlPermanent;
	private static int FEATURE_LIMIT_SHOW = 9;
	/**
	 * Floor plan rows drawn inline before the show-more link takes over; with 2, a listing with 5
	 * plans shows 2 rows and links to the full list.
	 */
	private static int TABLE_LIMIT_SHOW = 2;
	/**
	 * Request code for the share-by-email chooser; onActivityResult finishes this screen when a
	 * result with this code comes back.
	 */
	private static int EMAIL_SUCCESS = 9999;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home in the action bar returns to SearchScreen; FLAG_ACTIVITY_CLEAR_TOP removes the
		// screens above an existing SearchScreen instead of stacking a new copy.
		if(item.getItemId() == android.R.id.home){
			Intent myIntent = new Intent(this, SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
		// Returns false for every item, including home after navigation has been started.
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the action bar and findViewById calls so those lookups find
		// their views.
		setContentView(R.layout.apartment_detail);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		try{
			// Tracking failures surface here as NullPointerException and are only logged, so
			// analytics never stops the screen from opening.
			TrackOmniture.trackApFinder(onPageLoadInfo());
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		
	    TextView text_header = (TextView) findViewById(R.id.actionbar_header);
	    text_header.setTypeface(Constants.droidBold);
	    text_header.setText("Details");
		// Views and listeners are wired before any data exists; handlers read appartData and appID
		// at click time, which only hold listing values once rest has run.
		initializeViews();
		if(checkConnection()){	
			extras = getIntent().getExtras();
			// getExtras returns null for an intent without extras, and extras is dereferenced
			// directly here.
			appID = extras.getString("AppartmentID");
			urlPermanent = extras.getString("permanent_url");
			// objectHolder is a fresh empty Vector when onCreate runs, so this test passes and
			// loading starts.
			if(objectHolder.size() == 0){
				loadData();
			}
		}else{
			// Offline, the content stays hidden, the exception text shows the no-connection
			// message rendered from HTML, and appID remains null.
			scroll.setVisibility(View.INVISIBLE);
			TextView error = (TextView) findViewById(R.id.exception_text);
			error.setVisibility(View.VISIBLE);
			error.setTypeface(Constants.droidBold);
			error.setTextSize(13.0f);			
			error.setText(Html.fromHtml(Constants.NO_CONNECTION));
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the same slide-back animation as the home button.
		overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	}
	
	
	private TextView more_link;
	/**
	 * Looks up every view and attaches its click handler; the listeners capture only fields, so
	 * values such as appartData, appID and urlPermanent are read when the user taps.
	 */
	private void initializeViews(){
		
		scroll = (ScrollView) findViewById(R.id.scrollview_adetail);
		nameTxt = (TextView)findViewById(R.id.text_name_row);
		addrTxt = (TextView)findViewById(R.id.text_address_row);
		stateTxt = (TextView)findViewById(R.id.text_state_row);
		priceTxt = (TextView)findViewById(R.id.text_price_row);
		bedBathTxt = (TextView)findViewById(R.id.text_bedbath_row);
		descTxt = (TextView)findViewById(R.id.pdesc);
		distanceTxt = (TextView)findViewById(R.id.text_distance);
		// Content stays hidden until LongOperation succeeds, so no empty template shows while
		// loading.
		scroll.setVisibility(View.INVISIBLE);
		nameTxt.setTextColor(Color.BLACK);
		appartImg = (ImageView) findViewById(R.id.img_apartment);
		apartment_floorplans = (Button)findViewById(R.id.view_floor_plan);
		nameTxt.setTypeface(Constants.droidBold);
		addrTxt.setTypeface(Constants.droidNormal);
		stateTxt.setTypeface(Constants.droidNormal);
		priceTxt.setTypeface(Constants.droidNormal);
		bedBathTxt.setTypeface(Constants.droidNormal);
		descTxt.setTypeface(Constants.droidNormal);
		apartment_floorplans.setTypeface(Constants.droidBold);
		call_property = (Button) findViewById(R.id.call_button);
		call_property.setLines(1);
		// One line with the ellipsis in the middle keeps a long label inside the button.
		call_property.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		call_property.setTypeface(Constants.droidNormal);
		call_property.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// ACTION_CALL places the call directly rather than opening the dialer, using the phone
			// number of the loaded listing.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+appartData.getPhoneNo()));
			try{
				TrackOmniture.trackApFinder(onCallInfo());
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			startActivity(callIntent);
			} 
		});
		
		email_property = (Button)findViewById(R.id.email_property_button);
		email_property.setTypeface(Constants.droidNormal);
		email_property.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent email_property = new Intent(ApartmentDetailActivity.this,EmailPropertyActivity.class);
				// The bundle carries the advertiser id, book number and name taken from
				// appartData.
				Bundle b = createBundleToParcel();
				
				email_property.putExtras(b);
				try{
					TrackOmniture.trackApFinder(onEmailInfo());
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				// Request code 999 differs from EMAIL_SUCCESS, so onActivityResult leaves this
				// screen open when the email form returns.
				startActivityForResult(email_property, 999);
				overridePendingTransition(R.anim.slide_in_up,R.anim.hold);
			} 
		});
		
		// The main image, the more-images icon and the photos button all open the same gallery
		// through goToFloorPlanImages.
		appartImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			goToFloorPlanImages();			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});
		
		ImageView moreImages = (ImageView)findViewById(R.id.detail_icon_images);
		moreImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			goToFloorPlanImages();			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});
		
		apartment_photos = (Button)findViewById(R.id.view_apartment_photos);
		apartment_photos.setTypeface(Constants.droidBold);
		apartment_photos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			goToFloorPlanImages();			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});
		
		apartment_floorplans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				// Opens the same gallery screen as the photo handlers, but with TypeImage "flp"
				// instead of a screen-size code, plus the book number and advertiser first name.
				Intent intent = new Intent(ApartmentDetailActivity.this, FloorplanandImages.class);
				Bundle b = new Bundle();
				b.putString("address", addrTxt.getText().toString());
				b.putString("state", stateTxt.getText().toString());
				b.putString("price", priceTxt.getText().toString());
				b.putString("bedbath", bedBathTxt.getText().toString());
				b.putString("name", nameTxt.getText().toString());
				b.putString("AppartmentID", appID);
				b.putString("where", "apartment");
				b.putString("TypeImage", "flp");
				b.putString("Book_number", appartData.getBookNumber());
				b.putString("AdvFirstName", appartData.getAdvFirstName());
				intent.putExtras(b);
				try{
					TrackOmniture.trackApFinder(viewFloorPlanInfo());
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});
		
		notes_lay = (RelativeLayout) findViewById(R.id.add_notes_layout);
		notes_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApartmentDetailActivity.this, ApartmentNotes.class);
				Bundle b = new Bundle();
				b.putString("address", addrTxt.getText().toString());
				b.putString("state", stateTxt.getText().toString());
				b.putString("price", priceTxt.getText().toString());
				b.putString("bedbath", bedBathTxt.getText().toString());
				b.putString("name", nameTxt.getText().toString());
				b.putString("phonenumber", appartData.getPhoneNo());
				b.putString("url", appartData.getImgUrl());
				b.putString("Type", "Note");
				b.putBoolean("isFeatured", appartData.isFeatuerd());
				b.putString("booknumber", appartData.getBookNumber());
				b.putBoolean("needCall", false);
				
				// Concatenating with "" yields the text "null" when appID is null, rather than a
				// null extra.
				b.putString("apartmentID", appID+"");
				
				Vector<ApartmentListDetails> list = new Vector<ApartmentListDetails>();
				list.add(getApartmentListDataObject());
				
				intent.putExtras(b);
				
				// The one-item list goes through SharedPreferences rather than the intent; commit
				// writes it synchronously, before ApartmentNotes starts and reads it back.
				SharedPreferences prefs = getSharedPreferences("Notes_Vector",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				 try {
					editor.putString("Notes_Vector", ObjectSerializer.serialize(list));
				} catch (IOException e) {
					e.printStackTrace();
				}
				 editor.commit();
				 
				 try{
					TrackOmniture.trackApFinder(addNotesInfo());
				 }catch(NullPointerException e){
					e.printStackTrace();
				 }
				 startActivity(intent);
				 overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});
		
		direc_lay = (RelativeLayout)findViewById(R.id.driving_direc_layout);
		direc_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				// Directions leave the app, so the user confirms first; Cancel only closes the
				// dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(ApartmentDetailActivity.this);
				builder.setTitle("Leave?");
			    builder.setMessage("This will close the application and load map.");
			    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   launchDirections();
			               }
			           });
			    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {
			               }
			           });
			    builder.show();
			} 
		});

		viewmap_lay = (RelativeLayout)findViewById(R.id.view_map_layout);
		viewmap_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				launchMap();
				 overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			} 
		});

		fav_lay = (RelativeLayout)findViewById(R.id.favorite_layout);
		fav_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 				
				// Toggling the box here fires its OnCheckedChangeListener, which does the actual
				// caching and icon changes.
				if(!fav_check.isChecked()){
					fav_check.setChecked(true);
				}else if(fav_check.isChecked()){
					fav_check.setChecked(false);
				}
			} 
		});
		
		email_lay = (RelativeLayout)findViewById(R.id.email_layout);
		email_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 	
				
				// The screenshot must be written to the cache file before the intent points at
				// that file as its attachment.
				gettingTheScreenShot();
				File pngFile = new File(getExternalCacheDir() + File.separator + "image.png");
				Uri pngUri = Uri.fromFile(pngFile); 

				// The HTML is turned into styled text with Html.fromHtml, so mail apps receive the
				// two links as links.
				String tag = "<html><body><p> Check out this<a href=\""+urlPermanent+"\"> property </a> I found on the <a href=\"http://rentals.example\"> rentals.example </a>Android app</p></body></html>";

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				// The recipient list holds a single empty address, leaving the user to fill it in.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
				intent.putExtra(Intent.EXTRA_SUBJECT,"rentals.example Listing From a Friend");

				intent.putExtra(Intent.EXTRA_TEXT,
						Html.fromHtml(tag));
				intent.putExtra(Intent.EXTRA_STREAM, pngUri);
				
				try{
					TrackOmniture.trackApFinder(emailFriendInfo());
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				// Started for a result with EMAIL_SUCCESS, so returning from the mail app finishes
				// this screen.
				startActivityForResult(intent, EMAIL_SUCCESS);
			} 
		});
		
		fav_check = (CheckBox)findViewById(R.id.check_for_favorites);
		// Fires whenever the checked state changes, including when makeCkeckBoxType calls
		// setChecked after loading, not only on user taps.
		fav_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				ApartmentListDetails aparmentList = getApartmentListDataObject();
				StorageHelper stg = new StorageHelper(getApplicationContext());
				if(fav_check.isChecked()){
					// Adding is skipped when the id is already cached, so a repeated check neither
					// stores a duplicate nor sends the tracking event again.
					if(!stg.isAddedToCache(aparmentList.getId(), Constants.FAVORITES_ITEM_ID)) {
						stg.cacheApartment(aparmentList,Constants.FAVORITES_ITEM_ID);
						findViewById(R.id.favourite_iv).setVisibility(View.INVISIBLE);
						fav_check.setVisibility(View.VISIBLE);
						try{
							TrackOmniture.trackApFinder(FavoritesCheckInfo());
						}catch(NullPointerException e){
							e.printStackTrace();
						}
					}
				} else {
					if(stg.isAddedToCache(aparmentList.getId(), Constants.FAVORITES_ITEM_ID)){
						stg.deleteItemAt(aparmentList.getId(), Constants.FAVORITES_ITEM_ID);
						findViewById(R.id.favourite_iv).setVisibility(View.VISIBLE);
						fav_check.setVisibility(View.INVISIBLE);
					}
				}
				
				
				// Whichever branch ran, the header favourites icon is finally synced with the
				// cache entry for appID.
				if(!stg.isAddedToCache(Integer.parseInt(appID), Constants.FAVORITES_ITEM_ID)){
					findViewById(R.id.detail_icon_favorities).setVisibility(View.INVISIBLE);	
				}else{
					findViewById(R.id.detail_icon_favorities).setVisibility(View.VISIBLE);	
				}
			} 
	    });			
		
		
		addressLay = (LinearLayout)findViewById(R.id.adress_lay);		
		addressLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMap();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
			}
		});				
		
	// Section titles get the regular font once all other views are set up.
	applyFontsToHeaders();	
	}
	
	/**
	 * Sets the regular font on the fixed section titles of the layout; called at the end of
	 * initializeViews.
	 */
	public void applyFontsToHeaders(){
		TextView	aprt_price = (TextView) findViewById(R.id.apt_price_header);
		aprt_price.setTypeface(Constants.droidNormal);
		
		TextView prop_desc = (TextView) findViewById(R.id.pdesc_lbl);
		prop_desc.setTypeface(Constants.droidNormal);
		
		TextView off_hrs = (TextView) findViewById(R.id.ohours_lbl);
		off_hrs.setTypeface(Constants.droidNormal);
		
		TextView features_amn = (TextView) findViewById(R.id.features_lbl);
		features_amn.setTypeface(Constants.droidNormal);
		
		TextView polices = (TextView) findViewById(R.id.policies_text);
		polices.setTypeface(Constants.droidNormal);
		
		TextView pet_polices = (TextView) findViewById(R.id.pet_policies_textview);
		pet_polices.setTypeface(Constants.droidNormal);
		
	}
		/**
		 * Runs when the user comes back to this screen, for example from ApartmentNotes, so the
		 * notes icon reflects a note saved there.
		 */
		@Override
	public void onRestart() {
		super.onRestart();
		StorageHelper stg = new StorageHelper(getApplicationContext());
		// appID stays null when the screen opened without a connection.
		if(appID != null && stg.isAddedToCache(Integer.parseInt(appID), Constants.NOTES_ITEM_ID)){
			findViewById(R.id.detail_icon_notes).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.detail_icon_notes).setVisibility(View.INVISIBLE);
		}
	}
	
	private void goToFloorPlanImages(){
		Intent intent = new Intent(ApartmentDetailActivity.this, FloorplanandImages.class);
		Bundle b = new Bundle();
		b.putString("address", addrTxt.getText().toString());
		b.putString("state", stateTxt.getText().toString());
		b.putString("price", priceTxt.getText().toString());
		b.putString("bedbath", bedBathTxt.getText().toString());
		b.putString("name", nameTxt.getText().toString());
		b.putString("AppartmentID", appID);
		b.putString("where", "apartment");
		// Screen height and width pick an image size code that the gallery receives as TypeImage.
		String imageSize = ScreenDisplayInfo.imageSize(ScreenDisplayInfo.getScreenHeight(), ScreenDisplayInfo.getScreenWidth());
		b.putString("TypeImage", imageSize);
		
		intent.putExtras(b);
		try{
			TrackOmniture.trackApFinder(moreImagesInfo());
		}catch(NullPointerException e){
			e.printStackTrace();
		}	
		startActivity(intent);
	}
	
	
	/**
	 * Used only by the email-property handler; note that AdvFirstName is filled from the listing
	 * name here.
	 */
	private Bundle createBundleToParcel(){
	  Bundle parcel = new Bundle();
	  parcel.putString("AdvId", appartData.getId()+"");
	  parcel.putString("BookNumber", appartData.getBookNumber());
	  parcel.putString("AdvFirstName", appartData.getName());
	  return parcel;
	}
	
	/**
	 * Called from rest once appartData is set; setChecked may fire the checkbox listener, which
	 * then finds the id already cached and only refreshes the icons.
	 */
	private void makeCkeckBoxType(){
		ApartmentListDetails aparmentList = getApartmentListDataObject();		
		StorageHelper stg = new StorageHelper(getApplicationContext());
		// The checked state mirrors the favourites cache entry for this listing's id.
		fav_check.setChecked(stg.isAddedToCache(aparmentList.getId(), Constants.FAVORITES_ITEM_ID));
		if(stg.isAddedToCache(aparmentList.getId(), Constants.FAVORITES_ITEM_ID)) {
			findViewById(R.id.favourite_iv).setVisibility(View.INVISIBLE);
			fav_check.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override 
	public void onActivityResult(int reqCode, int resultCode, Intent data){
	// Only the share-by-email request closes the screen, and the result code is ignored, so a
	// cancelled send also finishes it.
	if(reqCode == EMAIL_SUCCESS){
		Log.d("success", "email sent sucessfully");
		finish();
		}
	}

	/**
	 * Writes a PNG of the header layout to image.png in the external cache directory, replacing
	 * any earlier file of that name.
	 */
	private void gettingTheScreenShot(){
		View v1 =  findViewById(R.id.header_lo);
		// The icon holder is hidden for the capture and shown again right after, keeping the icons
		// out of the shared image.
		v1.findViewById(R.id.apartdetail_icon_holder).setVisibility(View.GONE);
		v1.setDrawingCacheEnabled(true);
		Bitmap bm = v1.getDrawingCache();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 40 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 40, bytes);
		v1.findViewById(R.id.apartdetail_icon_holder).setVisibility(View.VISIBLE);
		File f1 = new File(getExternalCacheDir() + File.separator + "image.png");
		
		
		// Any failure while writing is only logged, and the share intent is still sent afterwards.
		try {
			f1.createNewFile();
			FileOutputStream fo = new FileOutputStream(f1);
			fo.write(bytes.toByteArray());
			fo.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData(){		
		// The string argument is ignored by doInBackground.
		new LongOperation().execute("");
	}	
	
	
	/**
	 * Holds the parsed objects; rest treats element 0 as the ApartmentDetail.
	 */
	private Vector objectHolder = new Vector();
	/**
	 * True while the description is shown cut short; the more/less handler flips it on each tap.
	 */
	private boolean more_descp_Flag = false;
	/**
	 * Runs on the UI thread after a successful download; any exception, such as an empty result at
	 * get(0) or a non-numeric appID, goes to onPostExecute, which hides the content and shows the
	 * parser error.
	 */
	private void rest() throws Exception {
	
		objectHolder = appDataParser.getAppartmentData();
		appartData = (ApartmentDetail)objectHolder.get(0);
		Log.d("checking the output", appartData.getStreet() + "");
		nameTxt.setText(appartData.getName() + "");
		addrTxt.setText(appartData.getStreet());
		stateTxt.setText(appartData.getCity() + ", " + appartData.getState()+" "+appartData.getZip());
		call_property.setText("Call");
		priceTxt.setText("Rent: " + appartData.getPrice());
		descTxt.setText(appartData.getPropertyDescription());
		// Subtracting 16777216 from the six-digit hex value gives a negative int whose top byte is
		// all ones, which Android reads as a fully opaque colour.
		priceTxt.setTextColor(Integer.parseInt("006BB7",16)-16777216);
		bedBathTxt.setTextColor(Integer.parseInt("006BB7",16)-16777216);
		StorageHelper stg = new StorageHelper(getApplicationContext());
		// The header icons start visible from the layout and are hidden here when the listing is
		// not in favourites or in notes.
		if(!stg.isAddedToCache(Integer.parseInt(appID), Constants.FAVORITES_ITEM_ID)){
			findViewById(R.id.detail_icon_favorities).setVisibility(View.INVISIBLE);	
		}
		if(!stg.isAddedToCache(Integer.parseInt(appID), Constants.NOTES_ITEM_ID)){
			findViewById(R.id.detail_icon_notes).setVisibility(View.INVISIBLE);	
		}
		// With no policies the policy icon and title are removed; otherwise one bullet row per
		// policy is added.
		if( appartData.getPolicies().size() == 0){
			findViewById(R.id.imageView1_policy).setVisibility(View.GONE);
			findViewById(R.id.policies_text).setVisibility(View.GONE);
		}else{
			RelativeLayout lay = (RelativeLayout) findViewById(R.id.policies_placeholder);
				fillTheDataRow(lay, appartData.getPolicies(), true);
		}
		
		String bed_val;
		// Keeps only the text before "bedrooms", so "2 bedrooms" becomes "2 " with its trailing
		// space; text without that word is kept whole.
		if(appartData.getBedRooms().contains("bedrooms"))
			bed_val = appartData.getBedRooms().substring(0, appartData.getBedRooms().indexOf("bedrooms"));
		else
			bed_val = appartData.getBedRooms();
		
		String bath_val;
		// Cuts at the first "bath", so "1.5 baths" becomes "1.5 ".
		if(appartData.getBathRooms().contains("bath"))
			bath_val = appartData.getBathRooms().substring(0, appartData.getBathRooms().indexOf("bath"));
		else
			bath_val = appartData.getBathRooms();
		bedBathTxt.setText("Bed: "+bed_val +", Bath: "+bath_val);

		LinearLayout more_photo_lay = (LinearLayout) findViewById(R.id.more_photo_lay);
		TextView more_photo_text = (TextView) findViewById(R.id.more_photo_text);
		more_photo_text.setTypeface(Constants.droidBold);
		// Only the MDPI and HDPI classes get explicit padding; other sizes keep the padding from
		// the layout.
		int imageSize = ScreenDisplayInfo.getDeviceSize(ScreenDisplayInfo.getScreenHeight(), ScreenDisplayInfo.getScreenWidth());
		
		if(imageSize == ScreenDisplayInfo.MDPI_SCREEN){			
			appartImg.setPadding(10, 10, 12 , 12);
			more_photo_lay.setPadding(10, 10, 12 , 12);
		}else if(imageSize == ScreenDisplayInfo.HDPI_SCREEN){			
			appartImg.setPadding(14, 14, 17 , 19);
			more_photo_lay.setPadding(14, 14, 17 , 19);
		}
		
		// The listing image is loaded asynchronously through ImageLoader from the listing's image
		// URL.
		ImageLoader.getInstance().load(appartImg, appartData.getImgUrl(), true);
		RelativeLayout hoursLay = (RelativeLayout) findViewById(R.id.ohoursLayout);
		fillTheDataRow(hoursLay, appartData.getOfficeHours(), true);
		// A failure while building the floor plan table is logged and does not stop the rest of
		// the fill.
		try{
			fillTheFieldTableDetails(appartData.getFloorPlans());
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		// Should print the petPoliciesData
		RelativeLayout petLay = (RelativeLayout) findViewById(R.id.pet_policies_placeholder);
		// The pet policy header text is trimmed before it becomes the first bullet.
		fillThePetPoliciesDataRow(petLay, appartData.getPetPolicyDesc() , appartData.getPetPoliciesText().trim());
		
		
		// code to implement more/less in description.
		final TextView moreButton_descp = (TextView) findViewById(R.id.more_link);
		moreButton_descp.setTextColor(Color.rgb(255, 153, 0));
		moreButton_descp.setTypeface(Constants.droidBold);
		moreButton_descp.setTextSize(13.0f);
		int counter = appartData.getPropertyDescription().length();
		// Example: a 120-character description shows characters 0 to 89 followed by " ..." plus
		// the more link; one of 89 characters shows whole with no link.
		if(counter >= DESC_LIMIT_SHOW){
			descTxt.setText(appartData.getPropertyDescription().substring(0, DESC_LIMIT_SHOW) +" ...");
			moreButton_descp.setVisibility(View.VISIBLE);
			more_descp_Flag = true;
		}else{
			moreButton_descp.setVisibility(View.GONE);
		}
				
		moreButton_descp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Each tap swaps between the full text with "(less)" and the 90-character cut with
				// "(more)".
				if(more_descp_Flag){
					descTxt.setText(""+appartData.getPropertyDescription());
					more_descp_Flag = false;
					moreButton_descp.setText("(less)");
				}else{
					descTxt.setText(appartData.getPropertyDescription().substring(0, DESC_LIMIT_SHOW) +" ...");
					more_descp_Flag = true;
					moreButton_descp.setText("(more)");
				}
			} 
		});
		
		// Must run after appartData is set, because getApartmentListDataObject reads it.
		makeCkeckBoxType();
		
		
		RelativeLayout featuresLay = (RelativeLayout) findViewById(R.id.featuresLayout);
		fillTheDataRow(featuresLay, appartData.getFeatureAndAmenties(), true);
	}
	
	/**
	 * Builds a bullet table into the given layout: a header row first, then each pet followed by
	 * its own policies at a deeper indent.
	 */
	private void fillThePetPoliciesDataRow(RelativeLayout layout,Vector<PetDescription> data , String headerstring){				
		TableLayout table = new TableLayout(this);
		// One density-independent pixel in pixels; the int cast drops the fraction, so at density
		// 1.5 dip is 1 and 10*dip is 10 pixels.
		int dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		
		// row -1 holds the header text, the others one pet each followed by its policies
		for(int i= -1 ;i < data.size() ;i++){
			String value;
			
			if(i == -1){
				value = headerstring;
			}else{
				// Pets are read from index 0 upward once the header pass is done; an empty vector
				// yields the header row alone.
				value = data.get(i).getPet();
			}
			
			TableRow row = new TableRow(this);
			TextView t1 = new TextView(this);
			t1.setTextColor(Integer.parseInt("000000",16)-16777216);
			t1.setText(Html.fromHtml("&#8226;"));
			t1.setPadding(0, 0, 0, 0);
			row.addView(t1);
			TextView t2 = new TextView(this);
			t2.setTextColor(Integer.parseInt("000000",16)-16777216);
			t2.setText(value.trim());
			t2.setTypeface(Constants.droidNormal);
			t2.setTextSize(Constants.FONT_SMALL);
			t2.setPadding(10*dip, 0, 0, 0);
			row.addView(t2);
			table.setColumnShrinkable(1, true);
		
			
			table.addView(row,new TableLayout.LayoutParams(
		    LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT));
			
			// Policy rows follow only pet rows and are indented 25 dip against 10 dip for the pet,
			// so they read as nested under it.
			if(i != -1){
				for(int j=0; j< data.get(i).getPetPolicies().size(); j++){
					String subValue = data.get(i).getPetPolicies().get(j);
					TableRow row1 = new TableRow(this);
					TextView t11 = new TextView(this);
					t11.setTextColor(Integer.parseInt("000000",16)-16777216);
					t11.setText(Html.fromHtml("&#8226;"));
					t11.setPadding(0, 0, 0, 0);
					row1.addView(t11);
					TextView t21 = new TextView(this);
					t21.setTextColor(Integer.parseInt("000000",16)-16777216);
					t21.setText(subValue.trim());
					t21.setTextSize(13.0f);
					t21.setSingleLine(false);
					t21.setTypeface(Constants.droidNormal);
					// This later setTextSize call overrides the 13.0f size set a few lines above.
					t21.setTextSize(Constants.FONT_SMALL);
					t21.setPadding(25*dip, 0, 0, 0);
					row1.addView(t21);
					table.setColumnShrinkable(1, true);
					
					table.addView(row1,new TableLayout.LayoutParams(
				    LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
			}
		}
		// The table is added as a new child on each call, so repeated calls stack tables.
		layout.addView(table);
	}
	
	/**
	 * Adds one bullet row per string, trimmed, to the given layout; an empty vector adds an empty
	 * table.
	 */
	private void fillTheDataRow(RelativeLayout layout,Vector<String> data , boolean isFeatured){		
		TableLayout table = new TableLayout(this);
		int dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		for(int i=0;i<data.size();i++){
			String value = data.get(i).trim();
			
			
			TableRow row = new TableRow(this);
			TextView t1 = new TextView(this);
			t1.setTextColor(Integer.parseInt("000000",16)-16777216);
			t1.setText(Html.fromHtml("&#8226;"));
			if(isFeatured){
				// Bullet ids count from 2000 and text ids from 3000 on each call, so they stay
				// distinct within one table of fewer than 1000 rows, and every table restarts the
				// count.
				t1.setId(i+2000);
			}
			t1.setPadding(0, 0, 0, 0);
			row.addView(t1);
			TextView t2 = new TextView(this);
			t2.setTextColor(Integer.parseInt("000000",16)-16777216);
			t2.setText(value);
			if(isFeatured){
			t2.setId(i+3000);
			}
			t2.setTypeface(Constants.droidNormal);
			t2.setTextSize(Constants.FONT_SMALL);
			t2.setSingleLine(false);
			// This fixed size replaces the Constants.FONT_SMALL size set just above.
			t2.setTextSize(13.0f);
			t2.setPadding(10*dip, 0, 0, 0);
			row.addView(t2);
			table.setColumnShrinkable(1, true);

			table.addView(row,new TableLayout.LayoutParams(
		    LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT));
		}
		layout.addView(table);
	}
	
	
	/**
	 * Draws the floor plan summary into the layout's table and wires the show-more link; with an
	 * empty vector nothing is drawn and the link is left as the layout has it.
	 */
	public void fillTheFieldTableDetails(final Vector<FloorPlanData> data) throws Exception{
		
		TableLayout table = (TableLayout) findViewById(R.id.tablelay_details);
		// The size only decides whether anything is drawn; the number of rows comes from
		// TABLE_LIMIT_SHOW.
		int limit = data.size();
		if(limit!=0){
		// row 0 is the header, then at most TABLE_LIMIT_SHOW floor plans
		for(int j=0;j<TABLE_LIMIT_SHOW+1;j++){
				TableRow row = new TableRow(this);
				TextView t2 = new TextView(this);
				t2.setTextColor(Integer.parseInt("666666",16)-16777216);
				t2.setGravity(Gravity.CENTER);
				t2.setTextSize(13.0f);
				t2.setTypeface(Constants.droidNormal);
				TextView t3 = new TextView(this);
				t3.setTypeface(Constants.droidNormal);
				t3.setGravity(Gravity.CENTER);
				t3.setTextSize(13.0f);
				t3.setTextColor(Integer.parseInt("666666",16)-16777216);
				
				TextView t4 = new TextView(this);
				t4.setTypeface(Constants.droidNormal);
				t4.setGravity(Gravity.CENTER);
				t4.setTextSize(13.0f);
				t4.setTextColor(Integer.parseInt("666666",16)-16777216);
				
				TextView t5 = new TextView(this);
				t5.setTypeface(Constants.droidNormal);
				t5.setGravity(Gravity.CENTER);
				t5.setTextSize(13.0f);
				t5.setTextColor(Integer.parseInt("666666",16)-16777216);

				row.addView(t2);
				row.addView(t3);
				row.addView(t4);
				row.addView(t5);

				table.addView(row);
				table.setStretchAllColumns(true);
				View v_seperator = new View(this);
				v_seperator.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT,1));
				v_seperator.setBackgroundColor(Integer.parseInt("B1B1B1",16)-16777216);
				
				// The first pass writes titles from tableHeaderArray indices 1 to 4 in bold black;
				// every later pass j reads plan data.get(j - 1).
				if(j <= 0){
					t2.setText(tableHeaderArray[1]);
					t3.setText(tableHeaderArray[2]);
					t4.setText(tableHeaderArray[3]);
					t5.setText(tableHeaderArray[4]);
					Log.d("header", tableHeaderArray[1]+"");
					t2.setTextColor(Color.BLACK);
					t3.setTextColor(Color.BLACK);
					t4.setTextColor(Color.BLACK);
					t5.setTextColor(Color.BLACK);
					t2.setTypeface(Constants.droidBold, Typeface.BOLD);
					t3.setTypeface(Constants.droidBold, Typeface.BOLD);
					t4.setTypeface(Constants.droidBold, Typeface.BOLD);
					t5.setTypeface(Constants.droidBold, Typeface.BOLD);
				}else{
					FloorPlanData value = data.get(j-1);
					t2.setText(value.getBed());
					t3.setText(value.getBath());
					String sqFeet = value.getArea().trim();
					// Keeps the area text before "sq.", so "850 sq. ft." gives "850 ".
					if(sqFeet.contains("sq.")){
						sqFeet = sqFeet.substring(0, sqFeet.indexOf("sq."));
					}
					t4.setText(sqFeet+"");
					t5.setText(value.getPrice());
					// With exactly one plan the loop stops after it, giving header plus one row;
					// with two or more it draws header plus two.
					if(data.size() == 1){
						t2.setPadding(0, 5, 0, 5);
						table.addView(v_seperator);
						break;
						}
				}
				// Each drawn row is followed by a one-pixel separator spanning the table width.
				t2.setPadding(0, 5, 0, 5);
				table.addView(v_seperator);
		}
			LinearLayout lay = (LinearLayout)findViewById(R.id.linearroot_showmore);
			// The link is active only when plans outnumber the inline rows, that is 3 or more with
			// TABLE_LIMIT_SHOW at 2; otherwise the link and its divider are removed.
			if(data.size() > TABLE_LIMIT_SHOW){
				TextView showMoreTxt = (TextView)findViewById(R.id.showMore);
				showMoreTxt.setTypeface(Constants.droidBold);
				lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("address", addrTxt.getText().toString());
						b.putString("state", stateTxt.getText().toString());
						b.putString("price", priceTxt.getText().toString());
						b.putString("bedbath", bedBathTxt.getText().toString());
						b.putString("name", nameTxt.getText().toString());
						b.putString("phonenumber", appartData.getPhoneNo());
						b.putString("url", appartData.getImgUrl());
						b.putString("AppartmentID", appID);
						b.putString("Type", "Note");
						b.putBoolean("isFeatured", appartData.isFeatuerd());
						b.putString("Book_number", appartData.getBookNumber());
						
						Intent intent = new Intent(ApartmentDetailActivity.this, FloorplanDetails.class);
						try{
							TrackOmniture.trackApFinder(showMoreInfo());
						}catch(NullPointerException e){
							e.printStackTrace();
						}
						intent.putExtras(b);
						// The full plan list reaches FloorplanDetails through the key "newsList",
						// committed before the activity starts.
						SharedPreferences prefs = ApartmentDetailActivity.this.getSharedPreferences("listvalues",getBaseContext().MODE_PRIVATE);						
						SharedPreferences.Editor editor = prefs.edit();
						 try {
							editor.putString("newsList", ObjectSerializer.serialize(data));
						} catch (IOException e) {
							e.printStackTrace();
						}
						 editor.commit();
						
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
					} 
				});
			}else{
				lay.setVisibility(View.GONE);
				findViewById(R.id.imageView_showmore_line).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Runs on the background thread; authentication and HTTP failures surface as
	 * AppFinderExceptions, which doInBackground hands back to onPostExecute.
	 */
	private void getData() throws AppFinderExceptions {
		AuthenticationManager authManager = new AuthenticationManager();
		HttpHelper httpHelper = new HttpHelper();
		// The token becomes part of the request path, so a new token means a new URL.
		String token = authManager.authAndGetToken();
		String url = "https://ws-rest.rentals.example/v1/id=" + appID
				+ "/details/iphone/token=" + token + "/json";
		String response = httpHelper.getResults(url);
		Log.d("feed", response);
		// validateResponse reduces the response to a status code string, used here only to detect
		// an invalid token.
		String code = httpHelper.validateResponse(response);
		Log.d("CODE", code);

		// retry once with a fresh token
		if (code.equalsIgnoreCase("INVALID_TOKEN")) {
			// setTokenNull runs before authAndGetToken so that the repeated request uses the token
			// obtained now; the second response goes to the parser without another status check.
			AuthenticationManager.setTokenNull();
			token = authManager.authAndGetToken();
			url = "https://ws-rest.rentals.example/v1/id=" + appID
					+ "/details/iphone/token=" + token + "/json";
			response = httpHelper.getResults(url);
		}
		appDataParser = new ApartmentData();
		// The parsed result stays in appDataParser for rest to read on the UI thread.
		appDataParser.parseApartmentDetail(response, null);
	}

	/**
	 * Opens the map screen with a one-item list holding only lat, lon, price and name, and passes
	 * Detailes_Enabled as false to that screen.
	 */
	private void launchMap(){

		
		Vector<ApartmentListDetails> parcel = new Vector<ApartmentListDetails>();
		
		ApartmentListDetails list = new ApartmentListDetails();
		
		list.setLat(appartData.getLat());
		list.setLon(appartData.getLon());
		list.setPrice(appartData.getPrice());
		list.setName(appartData.getName());
		parcel.add(list);
		Intent intent = new Intent(this, ResultMapListScreen.class);
		intent.putExtra("Detailes_Enabled", false);
		SharedPreferences prefs = getSharedPreferences("mapvalues",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		 try {
			// The list travels through the key "mapList"; commit is synchronous, so it is stored
			// before the map screen starts.
			editor.putString("mapList", ObjectSerializer.serialize(parcel));
		} catch (IOException e) {
			e.printStackTrace();
		}
		 editor.commit();
		try{
			TrackOmniture.trackApFinder(viewOnMapInfo());
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
	}
	
	private void launchDirections(){
				// A maps web URL with the coordinates saved in SearchScreen as the start and the
				// listing coordinates as the destination; ACTION_VIEW lets the system pick a
				// handler.
				Intent maps = new Intent(android.content.Intent.ACTION_VIEW,
						 Uri.parse("http://maps.google.com/maps?f=d&hl=en&saddr="
		                    					+SearchScreen.getMapLat() + ","
		                    					+SearchScreen.getMapLon()
		                    					+ "&daddr="
		                    					+appartData.getLat() + ","
		                    					+appartData.getLon()
		                    					+ "&ie=UTF8&0&om=0&z=20"));
		          try{
		         	 TrackOmniture.trackApFinder(drivingDirectionsInfo());
		          }catch(NullPointerException e){
		         	 e.printStackTrace();
		          }
				startActivity(maps);
	}

	/**
	 * Copies listing fields into the summary type used for the favourites cache, the notes list
	 * and the checkbox logic.
	 */
	public ApartmentListDetails getApartmentListDataObject(){		
		ApartmentListDetails apartListData = new ApartmentListDetails();
		
		apartListData.setBathrooms(appartData.getBathRooms());
		apartListData.setBedrooms(appartData.getBedRooms());
		apartListData.setCity(appartData.getCity());
		apartListData.setFeatured(appartData.isFeatuerd());
		apartListData.setId(appartData.getId());
		apartListData.setImageUrl(appartData.getImgUrl());
		// The last-view time is the current time in milliseconds as a string, taken fresh on every
		// call.
		apartListData.setLastView(System.currentTimeMillis()+"");
		apartListData.setLat(appartData.getLat());
		apartListData.setLon(appartData.getLon());
		apartListData.setName(appartData.getName());
		// The permanent URL comes from the intent extras, not from appartData.
		apartListData.setPermntUrl(urlPermanent);
		apartListData.setPrice(appartData.getPrice());
		apartListData.setState(appartData.getState());
		apartListData.setStreet(appartData.getStreet());
		apartListData.setZip(appartData.getZip());
		
		return apartListData;
	}
	
	private boolean checkConnection() {
		// A device may have no mobile or no wifi network at all.
		return new CheckConnectivity().checkNow(this);
	}
	
	/**
	 * Page-view event sent from onCreate; the action builders below add prop7, products, prop1,
	 * eVar1 and an event name per action.
	 */
	public OmnitureDataObject onPageLoadInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		return omnitureDO;
	}
	
	public OmnitureDataObject onEmailInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		// Products carries the listing name, so this builder needs appartData already loaded.
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Email Property Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject onCallInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Property Calls Option");
		
		return omnitureDO;
	}
	
	public OmnitureDataObject moreImagesInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to More Images Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject viewFloorPlanInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to foorPlan Images Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject showMoreInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to foorPlan Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject viewOnMapInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Map View Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject drivingDirectionsInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Driving Directions Option");
		
		return omnitureDO;
	}
	public OmnitureDataObject addNotesInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");
		
		omnitureDO.setProp7("Property Details");
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Add Notes Option");
		
		return omnitureDO;
	}
	
	/**
	 * Unlike the other action builders, this one sets no products value.
	 */
	public OmnitureDataObject emailFriendInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");		
		omnitureDO.setProp7("Property Details");		
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		omnitureDO.setEvents("Call to Email Friend Option");
		return omnitureDO;
	}
	
	/**
	 * Sets only page, channel, products and event, with no prop or eVar values.
	 */
	public OmnitureDataObject FavoritesCheckInfo(){
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App Property Details");		
		omnitureDO.setChannel("Property Details | Property Details");		
		omnitureDO.setProducts(appartData.getName());
		omnitureDO.setEvents("Property Added to Favorites");
		return omnitureDO;
	}	
	
	
	/**
	 * Downloads off the UI thread; doInBackground returns "" on success or the caught
	 * AppFinderExceptions, and onPostExecute branches on that type.
	 */
	private class LongOperation extends AsyncTask<String, Void, Object> {					
		@Override
			protected Object doInBackground(String... params) {
				// Only AppFinderExceptions are caught here; they are returned, not thrown, so the
				// UI thread can display their message.
				try {
					getData();
				} catch(AppFinderExceptions exceptions){
					return exceptions;
				}
				return "";
			}
		@Override
		protected void onPostExecute(Object object) {
			// The empty string only marks success and carries no data; the parsed result is
			// already in appDataParser.
			if(object instanceof String){
				progDialog.dismiss();
				scroll.setVisibility(View.VISIBLE);
	        	try {
						rest();
				} catch (Exception e) {
					e.printStackTrace();
					// a detail that cannot be shown whole is not shown half-filled
					scroll.setVisibility(View.INVISIBLE);
					TextView error = (TextView) findViewById(R.id.exception_text);
					error.setVisibility(View.VISIBLE);
					error.setText(Constants.PARSER_ERROR);
				}
			}else if(object instanceof AppFinderExceptions){				
				// Service errors replace the hidden content with the exception's message.
				progDialog.dismiss();
				scroll.setVisibility(View.INVISIBLE);
				TextView error = (TextView) findViewById(R.id.exception_text);
				error.setVisibility(View.VISIBLE);
				error.setTypeface(Constants.droidBold);
				error.setTextSize(13.0f);
				error.setText(""+((AppFinderExceptions)object).getMessage());
			}
		}
		@Override
		protected void onPreExecute() {
			// Shown with an empty title and message, then given its text, before the background
			// work begins.
			progDialog = ProgressDialog.show(ApartmentDetailActivity.this, "","");
			progDialog.setMessage("Loading apartment...");
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}		    
}
