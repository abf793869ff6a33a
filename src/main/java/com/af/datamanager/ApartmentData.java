/*
 * Turns a property-detail JSON response into a single ApartmentDetail held in a Vector.
 * parseApartmentDetail reads the Details object and its nested Address, Amenities, FloorPlans,
 * OfficeHours, PetPolicyDescription, Point and Policies parts, and getAppartmentData returns the
 * result. Keys read with optString default to an empty string when absent. Any key read with a
 * getX method is required: a missing or mistyped one raises JSONException, which is rethrown as
 * AppFinderExceptions with Constants.PARSER_ERROR.
 */
package com.af.datamanager;

import com.af.afexceptions.AppFinderExceptions;
import com.af.dataobjects.ApartmentDetail;
import com.af.dataobjects.FloorPlanData;
import com.af.dataobjects.PetDescription;
import com.af.utils.Constants;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApartmentData {
	/**
	 * Null until the first parse; each call replaces it, so it holds at most one entry.
	 */
	private Vector<ApartmentDetail> objectHolder;

	public void parseApartmentDetail(String jsonResponse, String Key)
			throws AppFinderExceptions {
		// The vector is reset before parsing, so after a failed parse the getter returns an empty
		// vector rather than the previous result.
		this.objectHolder = new Vector<ApartmentDetail>();
		ApartmentDetail apartmentDetail = new ApartmentDetail();
		try {
			// creating JSON Object from JSON String
			JSONObject jsonObj = new JSONObject(jsonResponse);
			JSONObject detailsObj = jsonObj.getJSONObject("Details");
			
			// This optional read is overwritten later by the required getString("Price"), so a
			// missing Price still fails the parse.
			apartmentDetail.setPrice(detailsObj.optString("Price"));
			
			JSONObject addressObj = detailsObj.getJSONObject("Address");
			apartmentDetail.setCity(addressObj.getString("City"));
			apartmentDetail.setState(addressObj.getString("State"));
			apartmentDetail.setStreet(addressObj.getString("Street"));
			apartmentDetail.setZip(addressObj.getString("Zip"));
			JSONArray amenities = detailsObj.getJSONArray("Amenities");
			Vector<String> featureValue = new Vector<String>();
			// Amenities must be an array; its values are kept as strings in the order they arrive.
			for (int x = 0; x < amenities.length(); x++) 
			{
				featureValue.add(amenities.getString(x));
			}
			apartmentDetail.setFeatureAndAmenties(featureValue);
			
			apartmentDetail.setBookNumber(detailsObj.optString("BookNumber"));
			apartmentDetail.setPropertyDescription(detailsObj.getString("Description"));
			JSONArray floorObj = detailsObj.getJSONArray("FloorPlans");
			Vector<FloorPlanData> floor = new Vector<FloorPlanData>();
			for (int x = 0; x < floorObj.length(); x++) {
				JSONObject floorDetailObj = floorObj.getJSONObject(x);
				FloorPlanData fData = new FloorPlanData();
				fData.setArea(floorDetailObj.optString("Area"));
				fData.setAvailUrl(floorDetailObj.optString("AvailabilityUrl"));
				fData.setBath(floorDetailObj.optString("Baths"));
				fData.setBed(floorDetailObj.optString("Beds"));
				// CustomType is the only required key of a floor plan, so one plan without it
				// fails the whole detail parse.
				fData.setCustomType(floorDetailObj.getString("CustomType"));
				fData.setName(floorDetailObj.optString("Name"));
				fData.setPrice(floorDetailObj.optString("Price"));
				floor.add(fData);
			}
			apartmentDetail.setFloorPlans(floor);
			apartmentDetail.setId(detailsObj.getInt("ID"));
			apartmentDetail.setImgUrl(detailsObj.getString("Img"));
			// org.json getBoolean also accepts the strings "true" and "false", so either form
			// passes here.
			apartmentDetail.setFeatuerd(detailsObj.getBoolean("IsFeatured"));
			apartmentDetail.setName(detailsObj.getString("Name"));

			Vector<String> offhrs = new Vector<String>();
			JSONArray offcehrs = detailsObj.getJSONArray("OfficeHours");
			for (int x = 0; x < offcehrs.length(); x++) {
				offhrs.add(offcehrs.getString(x));
			}
			apartmentDetail.setOfficeHours(offhrs);
			apartmentDetail.setPetPoliciesText(detailsObj
					.getString("PetPolicyText"));
			apartmentDetail.setIspetAllowed(detailsObj
					.getBoolean("PetsAllowed"));
			apartmentDetail.setPhoneNo(detailsObj.getString("Phone"));
			apartmentDetail.setPrice(detailsObj.getString("Price"));
			apartmentDetail.setBedRooms(detailsObj.getString("Bed"));
			apartmentDetail.setBathRooms(detailsObj.getString("Bath"));
			JSONArray petDescription = detailsObj
					.getJSONArray("PetPolicyDescription");
			Vector<PetDescription> fullPetDetails = new Vector<PetDescription>();
			// Each entry is an object such as {"Key":"Dogs","Value":["Limit 2"]}, which becomes a
			// PetDescription with pet Dogs and policies [Limit 2].
			for (int z = 0; z < petDescription.length(); z++) {
				JSONObject pet = petDescription.getJSONObject(z);
				PetDescription petDetail = new PetDescription();
				petDetail.setPet(pet.getString("Key"));
				JSONArray petPolicyDesc = pet.getJSONArray("Value");
				Vector<String> hold = new Vector<String>();
				for (int i = 0; i < petPolicyDesc.length(); i++) {
					hold.add(petPolicyDesc.getString(i));
				}
				petDetail.setPetPolicies(hold);
				fullPetDetails.add(petDetail);
			}
			apartmentDetail.setPetPolicyDesc(fullPetDetails);
			JSONObject pointObj = detailsObj.getJSONObject("Point");
			// getDouble accepts Lat and Lon as numbers or numeric strings.
			apartmentDetail.setLat(pointObj.getDouble("Lat"));
			apartmentDetail.setLon(pointObj.getDouble("Lon"));
			JSONArray policiesArray = detailsObj.getJSONArray("Policies");
			Vector<String> policies = new Vector<String>();
			for(int i=0; i<policiesArray.length(); i++){
				policies.add(policiesArray.getString(i));
			}
			apartmentDetail.setPolicies(policies);
			// The entry is added only after every field has parsed, so a failure leaves the vector
			// empty.
			objectHolder.add(apartmentDetail);
		} catch (JSONException e) {
			// Parser Error
			throw new AppFinderExceptions(Constants.PARSER_ERROR);
		}
	}

	public Vector<ApartmentDetail> getAppartmentData() {
		return objectHolder;
	}
}
