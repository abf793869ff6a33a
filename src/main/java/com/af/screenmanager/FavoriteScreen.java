/*
 * Lists the apartments cached under the favorites id, with Edit/Done switching to a mode where
 * each row shows a checkbox that deletes it. onCreate records a page view and, only when
 * connected, wires the buttons and loads the list. Each load re-reads the cache through
 * StorageHelper, rebuilds the adapter with the current edit flag, and disable() shows a message
 * when nothing is left. Tapping a row outside edit mode records it in the history cache and opens
 * ApartmentDetailActivity. The map button stores the list in shared preferences and also passes it
 * as an extra to ResultMapListScreen.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.af.afomniture.OmnitureDataObject;
import com.af.afomniture.TrackOmniture;
import com.af.dataobjects.ApartmentListDetails;
import com.af.storagemanager.StorageHelper;
import com.af.utils.CheckConnectivity;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;
import com.af.utils.ObjectSerializer;

import java.io.IOException;
import java.util.Vector;

public class FavoriteScreen extends FragmentActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Replaced on each getDataFromCache; the adapter is given this same vector, so deletions made
	 * in the adapter also shrink it and disable() sees the new size.
	 */
	Vector<ApartmentListDetails> apartments;
	ListView myListview;
	TextView error;
	Button clear, editt, done, map;
	FavoritesAdapterInner favoritesAdapter;
	/**
	 * True while in delete mode; map clicks and row taps are then ignored.
	 */
	boolean edit = false;
	StorageHelper stg;
	private static int THEME = R.style.Theme_Sherlock;
	
	CheckConnectivity conectionCheck;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the Up/Home item is handled: it returns to SearchScreen, clearing activities above
	    // it if it is already in the back stack; false is returned in every case.
	    switch (item.getItemId()) 
	    {
	        // Respond to the action bar's Up/Home button
	    	case android.R.id.home:
	    		Intent myIntent = new Intent(this, SearchScreen.class);
	    		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(myIntent);
	            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
	    }
		return false;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.historyscreen);
		
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // The page view is tracked before any view is bound, whether or not the device is online.
        try {
			TrackOmniture.trackApFinder(getPageLoadInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		error				= (TextView)findViewById(R.id.exception_text);
		error.setTypeface(Constants.droidBold);
		error.setTextSize(13);

		TextView text_header = (TextView)findViewById(R.id.actionbar_header);
		text_header.setTypeface(Constants.droidBold);
		text_header.setText("Favorites");
		
		myListview			= (ListView) findViewById(R.id.mylist1);
		myListview.setDivider(this.getResources().getDrawable(R.drawable.separator));
		myListview.setOnItemClickListener(this);
		
		conectionCheck = new CheckConnectivity();
		
		// Offline, only the clear button is looked up and disabled and the error text is shown;
		// the list stays empty and the other buttons get no listeners.
		if(conectionCheck.checkNow(getApplicationContext()))
		{
			initializeViews();
			
			loadListWithFavorites();
		}
		else
		{
			clear				= (Button)findViewById(R.id.history_left_img);
			clear.setEnabled(false);
			
			error.setVisibility(View.VISIBLE);
			error.setText(Html.fromHtml(Constants.NO_CONNECTION));
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Shows a short toast naming the new orientation; nothing else is rebuilt here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initializeViews()
	{
		map 			= (Button)findViewById(R.id.history_right_img);
		map.setVisibility(View.VISIBLE);
		
		stg 			= new StorageHelper(getApplicationContext());
		
		clear				= (Button)findViewById(R.id.history_left_img);
		// When online, the clear button is hidden and the Edit button takes its place.
		clear.setVisibility(Button.GONE);
		
		editt			= (Button)findViewById(R.id.history_left_edit);
		editt.setVisibility(View.VISIBLE);
		
		editt.setTypeface(Constants.droidNormal);
		clear.setTypeface(Constants.droidNormal);
		map.setTypeface(Constants.droidNormal);
		
		editt.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Entering delete mode reloads the list so a new adapter is built with edit true;
				// its getView then shows the checkboxes and disables the map button.
				if(apartments.size() > 0)
				{
					edit = true;
					loadListWithFavorites();
					
					editt.setVisibility(View.GONE);
					done.setVisibility(View.VISIBLE);

				}
			}
		});
		
		map.setOnClickListener( new View.OnClickListener()
		{

			public void onClick(View v)
			{
				
				if((apartments.size() != 0) && (!edit))
				{
					launchMapActivity();
				}
			}
		});
		
		done = (Button)findViewById(R.id.history_left_img_done);
		done.setTypeface(Constants.droidNormal);
		done.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Leaving delete mode reloads with edit false; the map button is re-enabled here
				// because getView only ever disables it.
				if(apartments.size() > 0)
				{
					edit = false;
					loadListWithFavorites();
					
					map.setEnabled(true);

					done.setVisibility(View.GONE);
					editt.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void launchMapActivity()
	{
		ResultMapListScreen.Map_on_Top = true;

		Intent intent = new Intent(FavoriteScreen.this, ResultMapListScreen.class);
		
		
		// The list is handed over twice: serialized into the "mapvalues" preferences under
		// "mapList", and as the "Vector" extra. If serialization throws IOException, commit still
		// runs without writing "mapList".
		SharedPreferences prefs	= getBaseContext().getSharedPreferences("mapvalues", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor	= prefs.edit();
		
		
		try {
			editor.putString("mapList", ObjectSerializer.serialize(apartments));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		editor.commit();
		intent.putExtra("Detailes_Enabled", true);
		
		intent.putExtra("Vector", apartments);
		
		try {
			TrackOmniture.trackApFinder(getMapInfo());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		
		startActivity(intent);
	}
	
	public void getDataFromCache()
	{
       apartments = new Vector<ApartmentListDetails>();

       // Cursor over the rows stored under the favorites id; an empty cursor yields an empty
       // vector.
       Cursor csr  =  stg.getCachedDataCursor(Constants.FAVORITES_ITEM_ID);
       
 	   // getHistoryDataFromCache closes the cursor once read, so the activity does not manage it.
       apartments  =  getHistoryDataFromCache(csr);
	}

	public void loadListWithFavorites()
	{
		getDataFromCache();
		// A new adapter is built on every load, because the adapter's edit flag is fixed when it
		// is constructed.
		favoritesAdapter = new FavoritesAdapterInner(FavoriteScreen.this, R.layout.favorites_row, apartments, edit, Constants.FAVORITES_ITEM_ID);
		myListview.setAdapter(favoritesAdapter);
		
		
		// Must run after apartments is reassigned, since it checks the new list's size.
		disable();
	}

	// onItemClick for list items
	@Override
	public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) 
	{
		// In edit mode taps do nothing; rows are removed only through their checkboxes.
		if(!edit)
		{
			ApartmentListDetails o = (ApartmentListDetails)myListview.getAdapter().getItem(position);
			// Opening a favorite also records it in history before the detail screen starts.
			cacheResulttoHistory(o);
	
			Intent intent = new Intent(this, ApartmentDetailActivity.class);
			Bundle b = new Bundle();
			Log.d("intent data first", "" + o.getId());
			
			// The id goes as a string under "AppartmentID", together with the permanent url.
			b.putString("AppartmentID", "" + o.getId());
			b.putString("permanent_url", o.getPermntUrl());
			intent.putExtras(b);
			startActivity(intent);
			
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
		}

	}

	/**
	 * Adds the apartment to the history cache if it is absent; otherwise only its search time is
	 * set to now, so history holds one entry per apartment id.
	 */
	public void cacheResulttoHistory(ApartmentListDetails data)
	{
		StorageHelper stg = new StorageHelper(getApplicationContext());
		if(!stg.isAddedToCache(data.getId(), Constants.HISTORY_ITEM_ID))
		{
			stg.cacheApartment(data, Constants.HISTORY_ITEM_ID);
		}
		else
		{
			stg.updateSearchTime(System.currentTimeMillis(), data.getId(), Constants.HISTORY_ITEM_ID);
		}
		
		
		
	}

	/**
	 * Reads columns by fixed index: id from 17, coupon and featured flags from 1 and 2, longitude
	 * 4, latitude 5 and text fields 6 to 16; columns 0 and 3 are not read. The cursor's column
	 * order must match these indexes.
	 */
	public Vector<ApartmentListDetails> getHistoryDataFromCache(Cursor csr)
	{

		Vector<ApartmentListDetails> apartmentArray = new Vector<ApartmentListDetails>();
		
		while(csr.moveToNext())
		{
			int count = csr.getCount();
			Log.d("COUNT IS IN",""+count);
			ApartmentListDetails appDetail = new ApartmentListDetails();

			appDetail.setId(csr.getInt(17));
			appDetail.setHasCoupon(intoBool(csr.getInt(1)));
			appDetail.setFeatured(intoBool(csr.getInt(2)));

			appDetail.setLon(csr.getFloat(4));
			appDetail.setLat(csr.getFloat(5));
			appDetail.setLastView(csr.getString(6));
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
			
			
			// Add this apartment to the array list
			apartmentArray.add(appDetail);
		}
		
		csr.close();
		return apartmentArray;
	}
	


	/**
	 * Only 1 gives true; 0, 2 or any other value gives false.
	 */
	public boolean intoBool(int value)
	{
		return (value == 1);
	}

	
	
	/**
	 * Acts only on an empty list: Edit and map are disabled, the message is shown, and Done is
	 * hidden while Edit reappears. This also covers a delete that empties the list while in edit
	 * mode.
	 */
	public void disable()
	{
		if(apartments.size() == 0)
		{
			editt.setEnabled(false);
			map.setEnabled(false);
			
			error.setVisibility(View.VISIBLE);
			error.setText("No Results to Display");
			
			done.setVisibility(View.INVISIBLE);
			editt.setVisibility(View.VISIBLE);


		}
	}
	
	



	// Inner adapter for the favorites list
	private class FavoritesAdapterInner extends ArrayAdapter
	{

		/**
		 * The same vector as the activity's apartments; removals here are seen there.
		 */
		private Vector objectHolder;
		ApartmentListDetails o;
		/**
		 * Copied at construction; switching modes needs a new adapter.
		 */
		boolean edit = false;
		Context con;
		
		/**
		 * Checkbox of the row whose delete dialog is open; both dialog buttons uncheck it.
		 */
		CheckBox nowChecked;
		
		/**
		 * Cache id passed to deleteItemAt; the activity supplies the favorites id.
		 */
		int id;
		
		public FavoritesAdapterInner(Context context, int textViewResourceId, Vector objects, boolean edit, int id)
		{
			super(context, textViewResourceId, objects);
			objectHolder 		= objects;
			con 				= context;
			this.edit 			= edit;
			this.id				= id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			
			// A recycled row view is reused as is, so every field below is set again for the
			// current position.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.favorites_row, null);
			}
			
			o = (ApartmentListDetails)objectHolder.get(position);
			if (o != null) 
			{
				final CheckBox fav_delete_check = (CheckBox)v.findViewById(R.id.fav_list_check);
				
				// Each row drawn in edit mode disables the map button.
				if(edit)
				{
					map.setEnabled(false);
					fav_delete_check.setVisibility(View.VISIBLE);
				}

				fav_delete_check.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Only checking a box opens the dialog; unchecking does nothing.
						if(fav_delete_check.isChecked())
						{
							nowChecked = fav_delete_check;
							buildDialog(v.getContext(), position);
						}
					}
				});
				ImageView image = (ImageView)v.findViewById(R.id.img_apartment_fav);
				ImageView view = (ImageView)v.findViewById(R.id.featured_icon_img_fav);

				TextView name = (TextView)v.findViewById(R.id.text_name_row_fav);
				name.setTypeface(Constants.droidBold);
				name.setTextColor(Color.BLACK);
				
				TextView address = (TextView)v.findViewById(R.id.text_address_row_fav);
				address.setTypeface(Constants.droidNormal);
				
				TextView state = (TextView)v.findViewById(R.id.text_state_row_fav);
				state.setTypeface(Constants.droidNormal);
				
				TextView price = (TextView)v.findViewById(R.id.text_price_row_fav);
				price.setTypeface(Constants.droidNormal);
				price.setTextColor(Color.parseColor("#006BB7"));
				
				TextView bedbath = (TextView)v.findViewById(R.id.text_bedbath_row_fav);
				bedbath.setTypeface(Constants.droidNormal);
				bedbath.setTextColor(Color.parseColor("#006BB7"));
				
				// Each view is filled only if the row layout contains it.
				if (image != null)
				{
					ImageLoader.getInstance().load(image, o.getImageUrl(), true);
				}
				if (name != null)
				{
					name.setText(o.getName());
				}
				if (address != null)
				{
					address.setText(o.getStreet());
				}
				if (state != null)
				{
					// Formatted as "city, state zip".
					state.setText(o.getCity() + ", " + o.getState() + " " + o.getZip());
				}
				if (price != null)
				{
					price.setText(Html.fromHtml("<b>Rent: </b>" + o.getPrice()));
				}
				if (bedbath != null)
				{
					// Text is cut before the words "bedrooms" and "bath", e.g. "2 bedrooms" gives
					// "2" and "1.5 baths" gives "1.5". A value without its word is shown unchanged.
					String bed_val = o.getBedrooms().contains("bedrooms") ? o.getBedrooms().substring(0, o.getBedrooms().indexOf("bedrooms")) : o.getBedrooms();
					String bath_val = o.getBathrooms().contains("bath") ? o.getBathrooms().substring(0, o.getBathrooms().indexOf("bath")) : o.getBathrooms();
					bedbath.setText(Html.fromHtml("<b>Bed:</b> " + bed_val.trim() + ", <b>Bath:</b> " + bath_val.trim()));
				}

			}
	
			return v;
			
		}
		
		/**
		 * Builds a confirm dialog for the row at position; OK deletes it from storage and from the
		 * list, and Cancel only clears the checkbox.
		 */
		public void buildDialog(Context con, final int position)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this.con).create();
			alertDialog.setTitle("Delete");
			alertDialog.setMessage("Delete from favorites?");

			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					try {
						TrackOmniture.trackApFinder(getDeleteInfo());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
					StorageHelper stg = new StorageHelper(getContext());
					// The id is read before the element is removed, because remove(position)
					// shifts the next item into that slot.
					stg.deleteItemAt(((ApartmentListDetails)objectHolder.elementAt(position)).getId(), id);
				
					nowChecked.setChecked(false);
					objectHolder.remove(position);
					// disable() sees the reduced size because this vector is the activity's
					// apartments; notifyDataSetChanged then redraws the rows.
					disable();
					notifyDataSetChanged();

				}
			});
			
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Unchecking lets the same box be checked again to reopen the dialog.
					nowChecked.setChecked(false);
				}
			});
			alertDialog.show();
		}
	}
	
	/**
	 * Analytics record for opening the favorites page.
	 */
	public OmnitureDataObject getPageLoadInfo()
	{
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Favorites Property Page");
		omnitureDO.setChannel("Home | Sub Menu | Favorites Property Page");
		
		return omnitureDO;
	}

	/**
	 * Analytics record sent when a delete is confirmed with OK.
	 */
	public OmnitureDataObject getDeleteInfo()
	{
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Favorites Property Page");
		omnitureDO.setChannel("Home Sub Menu | Favorites Property Page");
		omnitureDO.setEvents("Delete Button Pressed");
		
		return omnitureDO;
	}

	/**
	 * Analytics record sent just before the map screen starts.
	 */
	public OmnitureDataObject getMapInfo()
	{
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		
		omnitureDO.setPageName("Android App Favorites Property Page");
		omnitureDO.setChannel("Home Sub Menu | Favorites Property Page");
		omnitureDO.setProp7("Favorites Property Page");
		omnitureDO.setEvents("Map Button Clicked");
		omnitureDO.setProp1("New");
		omnitureDO.seteVar1("New");
		
		return omnitureDO;
	}
}
