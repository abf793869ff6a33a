/*
 * Parses a floor-plan image JSON response into a FloorPlanImageData and appends it to
 * objectHolder. The object holds the apartment ID, the type, the message code and text, and the
 * URL of each List entry. All keys are required, and a JSONException is rethrown as
 * AppFinderExceptions with Constants.PARSER_ERROR.
 */
package com.af.datamanager;

import com.af.afexceptions.AppFinderExceptions;
import com.af.dataobjects.FloorPlanImageData;
import com.af.utils.Constants;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorPlanImageParser {

	/**
	 * Created once and never cleared by parsing, so each successful call appends one more entry;
	 * two calls leave two.
	 */
	private Vector<FloorPlanImageData> objectHolder = new Vector<FloorPlanImageData>();

	public void parseFloorImageLists(String jsonResponse, String Key)
			throws AppFinderExceptions {
		try {
			// creating JSON Object from JSON String
			JSONObject jsonObj = new JSONObject(jsonResponse);

			FloorPlanImageData floorPlanListDetails = new FloorPlanImageData();

			floorPlanListDetails.setApparmentID(jsonObj.getString("AptID"));
			floorPlanListDetails.setType(jsonObj.getString("Type"));

			JSONObject Message = jsonObj.getJSONObject("Message");
			// Code must be an integer, or a numeric string, or the parse fails.
			floorPlanListDetails.setMessageCode(Message.getInt("Code"));
			floorPlanListDetails.setMessageText(Message.getString("Text"));

			// retrieving Array list of JSON Objects
			JSONArray jsonArr = new JSONArray(jsonObj.getJSONArray("List")
					.toString());
			Vector<String> imageURLs = new Vector<String>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject thisObj = jsonArr.getJSONObject(i);
				String imageLink = thisObj.getString("URL");
				imageURLs.add(imageLink);
			}
			floorPlanListDetails.setImageList(imageURLs);
			// The entry is added only after all keys are read, so a failed parse leaves the vector
			// unchanged.
			objectHolder.add(floorPlanListDetails);
		} catch (JSONException e) {
			// Parser Error
			throw new AppFinderExceptions(Constants.PARSER_ERROR);

		}
	}

	public Vector<FloorPlanImageData> getObjectHolder() {
		return objectHolder;
	}

	public void setObjectHolder(Vector<FloorPlanImageData> objectHolder) {
		this.objectHolder = objectHolder;
	}
}
