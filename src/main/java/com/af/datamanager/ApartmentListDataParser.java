/*
 * Parses a search-result JSON response into one ApartmentListDetails for each element of its List
 * array, plus the total from Count. Count is stored both in the static ApartmentListDetails result
 * count and in this parser's apartmentCount. It is taken as sent, not from the list's length.
 * Every per-item key is required, so one malformed entry raises JSONException, which is rethrown
 * as AppFinderExceptions with Constants.PARSER_ERROR.
 */
package com.af.datamanager;

import com.af.afexceptions.AppFinderExceptions;
import com.af.dataobjects.ApartmentListDetails;
import com.af.utils.Constants;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApartmentListDataParser {

	private Vector<ApartmentListDetails> objectHolder;
	private int apartmentCount;

	public void parseApartmentLists(String jsonResponse, String Key)
			throws AppFinderExceptions {
		try {
			// The vector is replaced and then filled entry by entry, so if element 3 fails it
			// still holds elements 0 to 2.
			this.objectHolder = new Vector<ApartmentListDetails>();
			// creating JSON Object from JSON String
			JSONObject jsonObj = new JSONObject(jsonResponse);

			// Count is read before the list, so both counts are already updated when a later entry
			// fails.
			int count = jsonObj.getInt("Count");

			// Apartment list count used to display the number of apartments
			// found.
			ApartmentListDetails.setResultCount(count);

			setApartmentCount(count);

			// retrieving Array list of JSON Objects
			JSONArray jsonArr = new JSONArray(jsonObj.getJSONArray("List")
					.toString());

			for (int i = 0; i < jsonArr.length(); i++) {
				ApartmentListDetails apartmentListDetails = new ApartmentListDetails();
				JSONObject thisObj = jsonArr.getJSONObject(i);
				JSONObject addrs = thisObj.getJSONObject("Address");
				apartmentListDetails.setCity(addrs.getString("City"));
				apartmentListDetails.setState(addrs.getString("State"));
				apartmentListDetails.setStreet(addrs.getString("Street"));
				apartmentListDetails.setZip(addrs.getString("Zip"));
				// Break must be numeric, or a numeric string, or the whole parse fails.
				apartmentListDetails.setPriceBreak(thisObj.getInt("Break"));
				apartmentListDetails.setBathrooms(thisObj.getString("Bath"));
				apartmentListDetails.setBedrooms(thisObj.getString("Bed"));
				apartmentListDetails
						.setDistance(thisObj.getString("Distance"));
				apartmentListDetails
						.setHasCoupon(thisObj.getBoolean("HasCoupon"));
				apartmentListDetails.setId(thisObj.getInt("ID"));
				apartmentListDetails.setImageUrl(thisObj.getString("Img"));
				apartmentListDetails.setFeatured(thisObj
						.getBoolean("IsFeatured"));
				apartmentListDetails.setName(thisObj.getString("Name"));
				apartmentListDetails.setPrice(thisObj.getString("Price"));
				apartmentListDetails.setPermntUrl(thisObj.getString("URL"));
				JSONObject pointObj = thisObj.getJSONObject("Point");
				apartmentListDetails.setLat(pointObj.getDouble("Lat"));
				apartmentListDetails.setLon(pointObj.getDouble("Lon"));
				objectHolder.add(apartmentListDetails);
			}
		} catch (JSONException e) {
			// Parser Error
			throw new AppFinderExceptions(Constants.PARSER_ERROR);
		}
	}

	/**
	 * Null before the first parse, and partly filled after a failed one.
	 */
	public Vector<ApartmentListDetails> getObjectHolder() {
		return objectHolder;
	}

	public void setObjectHolder(Vector<ApartmentListDetails> objectHolder) {
		this.objectHolder = objectHolder;
	}

	public void setApartmentCount(int apartmentCount) {
		this.apartmentCount = apartmentCount;
	}

	/**
	 * Holds the Count of the last parse that got as far as reading it.
	 */
	public int getApartmentCount() {
		return apartmentCount;
	}

}
