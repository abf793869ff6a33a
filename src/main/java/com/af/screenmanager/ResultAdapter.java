/*
 * Renders each apartment of a search result as a list row with a photo, name, street, city line,
 * rent and a bed/bath summary. getView reuses or inflates result_row, looks up its views, applies
 * fonts and colors, pads the photo for the detected screen class, and fills the text from the
 * ApartmentListDetails at that position of the Vector given to the constructor. The photo is
 * requested through the shared ImageLoader instance.
 */
package com.af.screenmanager;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.Constants;
import com.af.utils.ImageLoader;
import com.af.utils.ScreenDisplayInfo;

import java.util.Vector;

public class ResultAdapter extends ArrayAdapter {

	/**
	 * Raw Vector kept alongside the superclass copy; getView casts each element to
	 * ApartmentListDetails.
	 */
	private Vector objectHolder;
	/**
	 * Holds the item of the most recent getView call and is overwritten each time a row is bound.
	 */
	ApartmentListDetails o;
	Context con;


	public ResultAdapter(Context context, int textViewResourceId, Vector objects) {
		super(context, textViewResourceId, objects);
		objectHolder = objects;
		con= context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) 
		{
			LayoutInflater vi = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.result_row, null);
		}
		o = (ApartmentListDetails) objectHolder.get(position);
		if (o != null) 
		{
			ImageView image = (ImageView) v.findViewById(R.id.img_apartment);
			ImageView featured_ico =(ImageView)v.findViewById(R.id.featured_icon_img);
			TextView name = (TextView) v.findViewById(R.id.text_name_row);
			name.setTypeface(Constants.droidBold);
			name.setTextColor(Color.BLACK);
			TextView street = (TextView) v.findViewById(R.id.text_address_row);
			street.setTypeface(Constants.droidNormal);
			TextView city = (TextView) v.findViewById(R.id.text_state_row);
			city.setTypeface(Constants.droidNormal);
			TextView price =(TextView) v.findViewById(R.id.text_price_row);
			// Parsing the hex digits gives the RGB part and adding 0xFF000000 sets full alpha, so
			// the text color is opaque.
			price.setTextColor(Integer.parseInt("006BB7", 16)+0xFF000000);
			price.setTypeface(Constants.droidNormal);
			TextView bedbath =(TextView) v.findViewById(R.id.text_bedbath_row);
			bedbath.setTextColor(Integer.parseInt("006BB7", 16)+0xFF000000);
			// Only the MDPI and HDPI screen classes change the photo padding; any other class
			// keeps whatever padding the view already has.
			int _device=ScreenDisplayInfo.getDeviceSize(ScreenDisplayInfo.getScreenHeight(),ScreenDisplayInfo.getScreenWidth());
			if(_device == ScreenDisplayInfo.MDPI_SCREEN){
				image.setPadding(5, 5, 6, 9);	
			}
			else if(_device == ScreenDisplayInfo.HDPI_SCREEN){
				image.setPadding(5, 5, 6, 10);	
			}
			if (image != null) 
			{
				ImageLoader.getInstance().load(image, o.getImageUrl(),true);
			}
			
			if (name != null) 
			{
				name.setText(o.getName());
			}
			if (street != null) 
			{
				street.setText(o.getStreet());
			}
			
			if (city != null) 
			{
				// Joins the parts as "City, ST 12345".
				city.setText(o.getCity()+", "+o.getState()+" "+o.getZip());
			}
			if (price != null) 
			{
				price.setText(Html.fromHtml("<b>Rent: </b>"+ o.getPrice()));
			}
			
			if (bedbath != null) 
			{
				String bed_val = o.getBedrooms();
				String bath_val = o.getBathrooms();
				// Cuts the word and everything after it, so "2 bedrooms" becomes "2" after
				// trimming and "1.5 baths" becomes "1.5"; a value without the word is shown
				// trimmed as is.
				if(bed_val.contains("bedrooms")){
					bed_val = o.getBedrooms().substring(0, o.getBedrooms().indexOf("bedrooms"));
				}
				if(bath_val.contains("bath")){
					bath_val = o.getBathrooms().substring(0, o.getBathrooms().indexOf("bath"));
				}
				// Html.fromHtml turns the <b> tags into bold labels inside one text view.
				bedbath.setText(Html.fromHtml("<b>Bed: </b>"+
						bed_val.trim()+ ", <b>Bath: </b>"+ 
						bath_val.trim()));
			}
		}
		return v;
	}

}
