/*
 * Renders each saved search as a list row: a bold heading built from the search keyword and a
 * smaller line summarizing the filters that were set. getView reuses a recycled row or inflates
 * rescent_row, then fills both text views from the UserInputSearchData at that position in the
 * list given to the constructor. The heading depends on the keyword's form: a numeric keyword
 * becomes a zip code, a city and state joined by a marker becomes "City, STATE", and anything else
 * reads as the current location.
 */
package com.af.screenmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.af.dataobjects.UserInputSearchData;
import com.af.utils.Constants;
import com.af.utils.StringManip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RescentAdapter extends ArrayAdapter<UserInputSearchData>  {
	
	/**
	 * The same list passed to the superclass, so rows read the items the adapter was built with.
	 */
	private ArrayList<UserInputSearchData> arrayList;
	Typeface droidNormal;
	Context con;
	 static Date now;
     static Date previous;
     static int daySaved;
     SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     String[] no_days={"  Today","  With in the last day","  2 days before","  3 days before"};


	public RescentAdapter(Context context, int textViewResourceId, ArrayList<UserInputSearchData> objects) {
		super(context, textViewResourceId, objects);
		 arrayList = objects;
         con= context;
         now = new Date( System.currentTimeMillis());
         droidNormal = Typeface.createFromAsset(con.getAssets(), "DroidSans.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a null convertView triggers inflation; a recycled row keeps its views and only its
		// fonts and text are reset below.
		if (v == null) 
		{
			 LayoutInflater vi = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             v = vi.inflate(R.layout.rescent_row, null);
		}
		UserInputSearchData o = arrayList.get(position);
		if (o != null) 
		{  
			TextView tt = (TextView) v.findViewById(R.id.row_zipcode);
			TextView bt = (TextView) v.findViewById(R.id.row_filter);
			TextView time = (TextView) v.findViewById(R.id.row_header);
			tt.setTypeface(Constants.droidBold);
			tt.setTextSize(14.0f);
			bt.setTypeface(Constants.droidNormal);
			tt.setTextColor(Color.BLACK);
			bt.setTextColor(Color.BLACK);
			
			try {
				dateFormat.parse(o.getViewedDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (tt != null) 
			
			{
				// A keyword that StringManip.isInteger accepts, such as 30301, is shown as "Zip
				// Code: 30301".
				if(StringManip.isInteger(o.getSearchKeyWord())){
					tt.setText("Zip Code: "+o.getSearchKeyWord());
				}
				else if(o.getSearchKeyWord().contains("!^?")){
					String city = o.getSearchKeyWord().substring(0, o.getSearchKeyWord().indexOf("!^?"));
					if(city.contains("%20")){
						city=city.replace("%20", " ");
					}
					String state = o.getSearchKeyWord().substring(o.getSearchKeyWord().indexOf("!^?")+3);
					Log.d("CITY STATE", city+"##############"+state);
					city = StringManip.asUpperCaseFirstChar(city);
					// A city stored as the literal text "(null)" is shown as "(Null)".
					if(city.equals("(null)")){
						city = "(Null)";
					}
					tt.setText(city+", "+state.toUpperCase());
				
				}
				else
				{
					// Any keyword that is neither numeric nor city-state is labeled as the current
					// location.
					tt.setText("Current Location");
				}
			}
		
				if (bt != null) 
				{
					bt.setTextSize(11.0f);
					String desc="";
					// Each filter adds one part in a fixed order, comma-separated; bed and bath
					// values of 0 or -1 and prices of 0 or 3000 add nothing. For bed 2, bath 1,
					// price 1500 and pets set, the line reads "2+ Beds, 1+ Baths, 1500$ max,
					// Pets".
					if(o.getBed()!=0 && o.getBed()!=-1){
						desc=desc+o.getBed()+"+ Beds";
					}if(o.getBath()!=0 && o.getBath()!=-1){
						if(desc!="")
							desc=desc+", ";
						desc=desc+o.getBath()+"+ Baths";
					}if(o.getPrice()!=0 && o.getPrice()!=3000){
						if(desc!="")
							desc=desc+", ";
						desc=desc+o.getPrice()+"$ max";
					}if(o.getPets()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"Pets";
					}if(o.getGarage()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"Garage";
					}if(o.getWasher()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"Washer";
					}if(o.getPool()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"Pool";
					}if(o.getAc()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"AC";
					}if(o.getGym()!=0){
						if(desc!="")
							desc=desc+", ";
						desc=desc+"Gym";
					}
					
					// A search with none of the filters set still gets a visible second line.
					if(desc.equals(""))
						desc="No filters";
					
					bt.setText(desc);
				
			}
			
		}
		return v;
		
	}

}
