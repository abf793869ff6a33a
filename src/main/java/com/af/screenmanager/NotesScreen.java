/*
 * Lists the apartments stored under the notes list id and opens the notes screen for a tapped
 * entry. In edit mode each row shows a checkbox that deletes that entry after confirmation.
 * onCreate checks connectivity, and when online initializeViews wires the edit and done buttons
 * before loadListWithNotes reads the cursor into apartments and binds a new FavoritesAdapterInner.
 * The edit flag is passed to each new adapter, so toggling it rebuilds the adapter from storage.
 * The adapter holds the same vector as the activity, so a deletion removes the row from storage
 * and from apartments, and disable() then updates the empty state.
 */
package com.af.screenmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class NotesScreen extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * True while rows show delete checkboxes; item taps are ignored in this mode.
	 */
	boolean edit = false;

	FavoritesAdapterInner favoritesAdapter;

	Vector<ApartmentListDetails> apartments;

	ListView notesListview;

	CheckConnectivity conectionCheck;

	Button clear;

	TextView error;

	Button editt, done;

	StorageHelper stg;

	private static int THEME = R.style.Theme_Sherlock;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			//call search screen
			Intent myIntent = new Intent(NotesScreen.this,SearchScreen.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);	
			overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left); 
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		// Reuses the history layout; its clear button is hidden and the edit and done buttons are
		// used instead.
		setContentView(R.layout.historyscreen);

		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// A NullPointerException thrown during tracking is only printed.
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
		text_header.setText("Notes");

		notesListview = (ListView) findViewById(R.id.mylist1);

		notesListview
				.setDivider(getResources().getDrawable(R.drawable.separator));
		notesListview.setOnItemClickListener(this);

		conectionCheck = new CheckConnectivity();
		// Offline, stg, editt and done are never assigned and no adapter is set. The connection
		// message is set last, so it is the text that remains.
		if (conectionCheck.checkNow(getApplicationContext())) {
			initializeViews();
			loadListWithNotes();
		} else {

			clear = (Button) findViewById(R.id.history_left_img);
			clear.setEnabled(false);
			error.setVisibility(View.VISIBLE);
			error.setText("No Result to Display");
			error.setText(Html.fromHtml(Constants.NO_CONNECTION));

		}

	}

	/**
	 * Must run before loadListWithNotes: getDataFromCache uses stg, and disable touches editt,
	 * done and error.
	 */
	public void initializeViews() {

		// create our database instance.
		stg = new StorageHelper(getApplicationContext());

		clear = (Button) findViewById(R.id.history_left_img);
		clear.setVisibility(View.GONE);

		editt = (Button) findViewById(R.id.history_left_edit);
		editt.setVisibility(View.VISIBLE);
		editt.setTypeface(Constants.droidNormal);

		clear.setTypeface(Constants.droidNormal);

		editt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both buttons do nothing on an empty list. Entering edit mode reloads from
				// storage so the new adapter shows checkboxes, then swaps edit for done.
				if (apartments.size() > 0) {
					edit = true;
					loadListWithNotes();
					editt.setVisibility(View.GONE);
					done.setVisibility(View.VISIBLE);
				}

			}
		});

		done = (Button) findViewById(R.id.history_left_img_done);

		done.setTypeface(Constants.droidNormal);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode also reloads, producing an adapter without checkboxes.
				if (apartments.size() > 0) {
					edit = false;
					loadListWithNotes();

					done.setVisibility(View.GONE);
					editt.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/**
	 * Reads the notes rows and at once applies the empty-state check. Every reload, including
	 * those after toggling edit, therefore updates the message and buttons.
	 */
	public void getDataFromCache() {

		apartments = new Vector<ApartmentListDetails>();

		Cursor csr = stg.getCachedDataCursor(Constants.NOTES_ITEM_ID);

		apartments = getHistoryDataFromCache(csr);
		disable();
	}

	/**
	 * A new adapter is built each time because the edit flag is fixed per adapter instance.
	 * apartments itself is passed, so the adapter and activity share one vector.
	 */
	public void loadListWithNotes() {

		getDataFromCache();

		favoritesAdapter = new FavoritesAdapterInner(this,
				R.layout.favorites_row, apartments, edit,
				Constants.NOTES_ITEM_ID);
		notesListview.setAdapter(favoritesAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// In edit mode a tap opens nothing; only the checkbox acts.
		if (!edit) {
			Intent intent = new Intent(this, ApartmentNotes.class);
			ApartmentListDetails o = (ApartmentListDetails) notesListview
					.getAdapter().getItem(position);
			Bundle b = new Bundle();

			// For example, city "Springfield", state "IL" and zip "62701" give "Springfield, IL
			// 62701", sent as "state", while the street goes under "address".
			String address = o.getCity() + ", " + o.getState() + " "
					+ o.getZip();

			b.putString("address", o.getStreet());
			b.putString("state", address);
			b.putString("price", o.getPrice());
			b.putString(
					"bedbath",
					o.getBedrooms() + " " + (Html.fromHtml("&#8226;")) + " "
							+ o.getBathrooms());

			b.putString("name", o.getName());
			b.putString("phonenumber", "");
			b.putString("url", o.getImageUrl());
			b.putString("Type", "Note");
			b.putBoolean("needCall", true);

			// need to serialize the values
			Vector<ApartmentListDetails> list = new Vector<ApartmentListDetails>();
			// The tapped entry is wrapped in a one-element vector and serialized into the
			// Notes_Vector preference, which is committed before the activity starts.
			list.add(o);

			intent.putExtras(b);

			SharedPreferences prefs = getSharedPreferences("Notes_Vector",
					getBaseContext().MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// If serialization throws, nothing new is put, so commit leaves any earlier
			// Notes_Vector value in place.
			try {
				editor.putString("Notes_Vector", ObjectSerializer.serialize(list));
			} catch (IOException e) {
				e.printStackTrace();
			}
			editor.commit();

			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);

		}

	}

	/**
	 * Uses the same fixed column mapping as the history screen: the id at index 17, the flags at 1
	 * and 2, the coordinates at 4 and 5 and the text fields at 6 to 16. It needs at least 18
	 * columns, and the cursor is closed before returning.
	 */
	public Vector<ApartmentListDetails> getHistoryDataFromCache(Cursor csr) {

		Vector<ApartmentListDetails> apartmentArray = new Vector<ApartmentListDetails>();

		ApartmentListDetails appDetail;

		while (csr.moveToNext()) {

			int count = csr.getCount();
			Log.d("COUNT IS IN", "" + count);
			appDetail = new ApartmentListDetails();

			csr.getInt(0);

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

			apartmentArray.add(appDetail);
		}

		csr.close();

		return apartmentArray;

	}

	/**
	 * Only 1 maps to true.
	 */
	public boolean intoBool(int value) {
		return (value == 1);
	}

	/**
	 * Called after each load and each deletion. With no rows it disables edit, shows the empty
	 * message, hides done and shows edit, which also undoes the button swap when the last note is
	 * deleted in edit mode. A non-empty list leaves the controls as they are.
	 */
	public void disable() {

		if (apartments.size() == 0) {

			editt.setEnabled(false);
			error.setVisibility(View.VISIBLE);
			error.setText("No Results to Display");

			done.setVisibility(View.INVISIBLE);
			editt.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Binds favorites_row views for a notes list and handles per-row delete. objectHolder is the
	 * activity's apartments vector, and id is the list id used when deleting from storage.
	 */
	private class FavoritesAdapterInner extends ArrayAdapter {

		private Vector objectHolder;

		ApartmentListDetails o;

		Context con;

		boolean edit = false;

		int id;

		/**
		 * The checkbox that opened the current dialog, so either dialog button can uncheck it.
		 */
		CheckBox nowChecked;

		public FavoritesAdapterInner(Context context, int textViewResourceId,
				Vector objectHolder, boolean edit, int id) {
			super(context, textViewResourceId, objectHolder);
			this.objectHolder = objectHolder;
			con = context;
			this.edit = edit;
			this.id = id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; only a missing view is inflated.
			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) con
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.favorites_row, null);

			}

			o = (ApartmentListDetails) objectHolder.get(position);

			if (o != null) {

				final CheckBox fav_delete_check = (CheckBox) v
						.findViewById(R.id.fav_list_check);

				// The checkbox is only ever made visible here, never hidden, so outside edit mode
				// its visibility is whatever the layout gives.
				if (edit) {
					fav_delete_check.setVisibility(View.VISIBLE);
				}

				fav_delete_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only checking opens the dialog; unchecking does nothing. position is the
						// index this row was bound with.
						if (fav_delete_check.isChecked()) {
							nowChecked = fav_delete_check;
							buildDialog(v.getContext(), position);
						}

					}
				});

				ImageView image = (ImageView) v
						.findViewById(R.id.img_apartment_fav);
				ImageView view = (ImageView) v
						.findViewById(R.id.featured_icon_img_fav);

				TextView name = (TextView) v.findViewById(R.id.text_name_row_fav);
				name.setTypeface(Constants.droidBold);
				name.setTextColor(Color.BLACK);

				TextView address = (TextView) v
						.findViewById(R.id.text_address_row_fav);
				address.setTypeface(Constants.droidNormal);

				TextView state = (TextView) v.findViewById(R.id.text_state_row_fav);
				state.setTypeface(Constants.droidNormal);

				TextView price = (TextView) v.findViewById(R.id.text_price_row_fav);
				price.setTypeface(Constants.droidNormal);
				// 0x006BB7 ORed with 0xFF000000 sets full alpha, giving the opaque colour
				// 0xFF006BB7.
				price.setTextColor(Integer.parseInt("006BB7", 16)
						| 0xFF000000);

				TextView bedbath = (TextView) v
						.findViewById(R.id.text_bedbath_row_fav);
				bedbath.setTypeface(Constants.droidNormal);
				bedbath.setTextColor(Integer.parseInt("006BB7", 16)
						| 0xFF000000);

				if (image != null) {

					// Image loading goes through the ImageLoader singleton with the row's image
					// URL.
					ImageLoader.getInstance().load(image, o.getImageUrl(), true);

				}

				if (name != null) {

					name.setText(o.getName());
				}

				if (address != null) {

					address.setText(o.getStreet());
				}

				if (state != null) {

					String ss = o.getCity() + ", " + o.getState() + " "
							+ o.getZip();
					state.setText(ss);
				}

				if (price != null) {

					String rs = "<b>Rent: </b>";
					price.setText(Html.fromHtml(rs + o.getPrice()));
				}

				if (bedbath != null) {

					// Keeps the text before the word, so "2 bedrooms" gives "2". A value without the
					// word, such as "Studio", is shown unchanged.
					String bed_val = o.getBedrooms().contains("bedrooms") ? o.getBedrooms().substring(0,
							o.getBedrooms().indexOf("bedrooms")) : o.getBedrooms();
					String bath_val = o.getBathrooms().contains("bath") ? o.getBathrooms().substring(0,
							o.getBathrooms().indexOf("bath")) : o.getBathrooms();
					bedbath.setText(Html.fromHtml("<b>Bed:</b> "
							+ bed_val.trim() + ", <b>Bath:</b> "
							+ bath_val.trim()));
				}

			}


			return v;
		}

		/**
		 * OK reports the delete and removes the entry from storage by its item id and this
		 * adapter's list id. It then unchecks the box, drops the element from the shared vector,
		 * updates the empty state and refreshes the rows. The id is read before the removal, so it
		 * belongs to the confirmed row. Cancel only unchecks the box so it can open the dialog
		 * again.
		 */
		public void buildDialog(Context con, final int position) {

			AlertDialog alertDialog = new AlertDialog.Builder(this.con)
					.create();
			alertDialog.setIcon(0);
			alertDialog.setTitle("Delete");
			alertDialog.setMessage("Delete from notes?");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					try {
						TrackOmniture.trackApFinder(getDleteInfo());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					StorageHelper stg = new StorageHelper(getContext());
					stg.deleteItemAt(((ApartmentListDetails) objectHolder.elementAt(position)).getId(), id);
					nowChecked.setChecked(false);
					// After removal, later rows shift down by one, and notifyDataSetChanged
					// rebinds them so their checkbox listeners capture the new positions.
					objectHolder.remove(position);
					disable();

					notifyDataSetChanged();

					return;
				}
			});
			alertDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Close the dialog
							nowChecked.setChecked(false);
							return;
						}
					});
			alertDialog.show();
		}

	}
	
	/**
	 * Page name and channel for the notes load event sent in onCreate.
	 */
	public OmnitureDataObject getPageLoadInfo() {

		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Notes Page");
		omnitureDO
				.setChannel("Home Sub Menu | Notes Page");
		return omnitureDO;

	}
	
public OmnitureDataObject getDleteInfo() {

		
		// Delete event data, sent from the OK button of the row delete dialog.
		OmnitureDataObject omnitureDO = new OmnitureDataObject();
		omnitureDO.setPageName("Android App Notes Page");
		omnitureDO
				.setChannel("Home Sub Menu | Notes Page");
		omnitureDO
				.setEvents("Delete Button Clicked");
		return omnitureDO;

	}

}
