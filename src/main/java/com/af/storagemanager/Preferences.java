/*
 * Reads and writes single string settings in the app's private SharedPreferences file named by
 * Constants.PREF_NAME, through static methods that need only a Context. Each setter opens the
 * file, edits one key (two in setWidgetKeys) and commits before returning, and each getter returns
 * a fixed default when its key is missing. Phone numbers use the caller's app id as their key, and
 * the widget keys hold the two most recent distinct search keys.
 */
package com.af.storagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.af.utils.Constants;

import java.util.ArrayList;

public class Preferences {
	Context con;

	/*Checked preferences are the saved check box states*/
	public static String getCheckedPreferences(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		// Returns the saved string unchanged, or "000000" if setCheckedPrefences has never stored
		// one.
		String checked = shared.getString("Check_box_values", "000000");
		return checked;
	}

	public static void setCheckedPrefences(Context con,String key){
		// Replaces the whole saved string; commit writes synchronously and its success flag is
		// ignored.
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Check_box_values", key).commit();
	}
	
	public static String getButtonSelectedPreferences(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		// Default "00" when setButtonSelectedPreferences has not run.
		String checked = shared.getString("Button_Selected", "00");
		return checked;
	}
	
	public static void setButtonSelectedPreferences(Context con, String key){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Button_Selected", key).commit();
	}
	public static void setRadnPric(Context con ,String cacheString){
		// Same "Radius_Price" key that getSeekBarStates reads, so the two form one setting despite
		// their different names.
		con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE).edit().putString("Radius_Price", cacheString).commit();
	}
	public static String getSeekBarStates(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String checked = shared.getString("Radius_Price", "10*899");
		return checked;
	}
	
	public static void setPhoneNumbers(Context con , String appId , String phoneNo){
		// The app id is itself the key, in the same file as the fixed keys here, so an id equal to
		// one of them would replace that setting.
		con.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE).edit()
		.putString(appId, phoneNo).commit();
	}
	
	public static String getPhoneNumbers(Context con,String appId){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE);
		// Empty string when no number is saved for this id, including after deletePhoneNo.
		String phNo = shared.getString(appId, "");
		return phNo;
	}
	
	public static void deletePhoneNo(Context con,String appId){
			con.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE).edit()
			.remove(appId).commit();
		
	}
	

	public static ArrayList<String> getWidgetSearchKeys(Context con) {
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		// Result is empty, [first] or [first, second]; setWidgetKeys writes a non-null first
		// whenever it writes second, so the index-1 add follows a filled index 0.
		String first = shared.getString("Widget_Pref_first", null);
		String second = shared.getString("Widget_Pref_second", null);
 		ArrayList<String> keys = new ArrayList<String>();
		if (first != null)
			keys.add(0, first);
		if (second != null)
			keys.add(1, second);
		return keys;
	}    

	/**
	 * Example: first "A", second "B"; setWidgetKeys("C") leaves first "C" and second "A", and "B"
	 * is dropped. key must be non-null.
	 */
	public static void setWidgetKeys(Context con, String key) {
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String first = shared.getString("Widget_Pref_first", null);
		// A key equal to the current first writes nothing, so repeating the latest search keeps
		// the older second.
		if (!key.equals(first)) {
			con.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE)
					.edit().putString("Widget_Pref_first", key).commit();
			// With no previous first, putString with null removes the second key.
			con.getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE)
					.edit().putString("Widget_Pref_second", first).commit();

		}

	}
	
	public static void setFirstName(Context con,String name){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Lead_FirstName", name).commit();
	}
	public static String getFirstName(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		// Each lead getter returns an empty string when its value was never saved.
		String name = shared.getString("Lead_FirstName", "");
		return name;
	}
	
	public static void setLastName(Context con , String name){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Lead_LastName", name).commit();
	}
	
	public static String getLastName(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String name = shared.getString("Lead_LastName", "");
		return name;
	}
	public static void setEmail(Context con, String email){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Lead_Email", email).commit();
	}
	
	public static String getEmail(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String name = shared.getString("Lead_Email", "");
		return name;
	}
	public static void setMoveIn(Context con, String name){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Lead_MoveIn", name).commit();
	}
	
	public static String getMoveIn(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String name = shared.getString("Lead_MoveIn", "");
		return name;
	}
	public static void setComments(Context con , String name){
		con
		.getSharedPreferences(Constants.PREF_NAME,
		Activity.MODE_PRIVATE).edit().putString("Lead_Comments", name).commit();
	}
	
	public static String getComments(Context con){
		SharedPreferences shared = con.getSharedPreferences(Constants.PREF_NAME,
				Activity.MODE_PRIVATE);
		String name = shared.getString("Lead_Comments", "");
		return name;
	}

}
