/*
 * Holds app-wide static values: web-service URL fragments, request-state codes, item and media
 * type codes, message texts, fonts and the analytics tracker. Most fields are not final, so any
 * code can reassign them while the app runs. The three Typeface fields stay null until
 * setCustomFont has run with a Context. getOmniture likewise returns null until omnitureTag has
 * built the shared AppMeasurement.
 */
package com.af.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;

import com.omniture.android.AppMeasurement;

public class Constants {
	public static String  BASE_URL 					= "https://ws-rest.rentals.example/v1/";
	public static String  UID_SUFIX 				= "id=1/guid/json";	
	/**
	 * Built from BASE_URL once, when the class initializes, so a later change to BASE_URL does not
	 * reach this value.
	 */
	public static String  HASH_BASE_URL 			= BASE_URL + "id=1/hash=";
	public static String  HASH_SUFIX 				= "/json";
	/**
	 * Ends with an open token= parameter, so the text must be followed by a token value.
	 */
	public static String  RESCENT_SEARCH_URL_SUFIX 	= "/radius=15/page=1/sort=distance/token=";
	public static final String  DB_NAME 			= "ApartmentFinderDB.sqlite";	
	public static final String  DB_PATH 			= "file:///android_asset/";
	
	public static boolean  actionBar_ResultClickFlag 	= false;
	
	/**
	 * Final and distinct (0, 1, 2), so they can serve as switch case labels for the request state.
	 */
	public final static int REQUEST_GUID       = 0;
	public final static int AWAITING_GUID      = 1;
	public final static int AWAIT_TOKEN        = 2;
	
	/**
	 * These groups reuse the same small numbers (HISTORY_ITEM_ID and ANIM_SEARCH both start a run
	 * of 0..2 or 1..2), so compare a value only against constants from its own group.
	 */
	public static int HISTORY_ITEM_ID 			= 0;
	public static int FAVORITES_ITEM_ID 		= 1;
	public static int NOTES_ITEM_ID 			= 2;
	public static int TEXT_MEDIA_TYPE 			= 1;
	public static int IMAGE_MEDIA_TYPE 			= 2;
	public static int ANIM_SEARCH 				= 1;
	public static int ANIM_NULL_SEARCH 			= 2;
	
	/**
	 * Each of these URLs ends with an open query parameter (email= or firstName=), so further text
	 * must be appended to it.
	 */
	public static String EMAIL_URL 				= "http://lms-ws.leads.example/leadImport.asmx/ImportLead?requestTypeCode=APT&email="; 
	public static String EMAIL_URL_PROP 		= "https://ws.leads.example/LeadsWebService/LeadProcessor.asmx/ProcessLead?requestTypeCode=APT&firstName=";
	
	public static String EMAIL_URL_test 		= "http://ws-stage.leads.example/LeadsWebService/LeadProcessor.asmx/ProcessLead?requestTypeCode=APT&firstName=";
	
	public static String  PREF_NAME 				= "Apartment_Prefereces";
	
	
	/**
	 * Constant names are spelled exactly as written, and code that names them must use the same
	 * spelling.
	 */
	public static enum RESPONSE_STATUS {
		
		OK, NOT_UNDERSTAND_QUERY, INVALID_TOKEN, NOT_AUTHORIZED, TOKEN_EXPIRED, INTERNAL_SERVER_ERROR, APLICATION_ID_INVALID, UNKNOWN_LOCATION
	};
	
	public static  Typeface droidNormal;
	public static  Typeface droidBold;
	public static  Typeface droidButton;
	
	public static int FONT_LARGE = 14;	
	public static int FONT_SMALL = 13;
	public static int FONT_BUTTON = 14;
	public static int FONT_ORANGE_BUTTON = 16;
	
	
	//OMNITURE Tag for analytics
	public static AppMeasurement omnitureTag;
	/**
	 * Loads the fonts from the app's assets. droidButton reads the same bold file as droidBold but
	 * is a separate Typeface object.
	 */
	public static void setCustomFont(Context con){		
			droidNormal = Typeface.createFromAsset(con.getAssets(), "DroidSans.ttf");
			droidBold = Typeface.createFromAsset(con.getAssets(),"DroidSans-Bold.ttf");
			droidButton = Typeface.createFromAsset(con.getAssets(),"DroidSans-Bold.ttf");
		}
	

/**
 * Each call builds a new AppMeasurement and replaces the shared one. Settings made on the old
 * instance are lost.
 */
public static void  omnitureTag(Application application, Context con){
		
		omnitureTag = new AppMeasurement(application);
		
		omnitureTag.account = "YOUR_OMNITURE_ACCOUNT";
		omnitureTag.pageName = "";
		omnitureTag.pageURL = "";
		omnitureTag.currencyCode="USD";
		omnitureTag.debugTracking = true; //set to true to enable AppMeasurement logs
		
		omnitureTag.dc = "112";
		
		
		///Phone Identifiers..... 
		omnitureTag.prop4 = Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID);
		// The ANDROID_ID is read a second time for eVar4. Each pair of props and eVars below also
		// carries the same value in both slots.
		omnitureTag.eVar4 = Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID);
		
		omnitureTag.prop40	= Build.MODEL;
		omnitureTag.eVar40	= Build.MODEL;
		
		// Build.VERSION.SDK is the API level as a string, so API level 10 gives "Android 10".
		omnitureTag.prop41	= "Android " + Build.VERSION.SDK  ;
		omnitureTag.eVar26	= "Android " + Build.VERSION.SDK;
		
		omnitureTag.prop42	= Build.VERSION.RELEASE;
		omnitureTag.eVar27	= Build.VERSION.RELEASE;
		
		
		omnitureTag.trackingServer = "metrics.rentals.example";
		omnitureTag.trackingServerSecure = "metrics.rentals.example";
		omnitureTag.ssl = false;
		
		
	}


/**
 * Returns null if omnitureTag has not yet been called.
 */
public static AppMeasurement getOmniture() {
	return omnitureTag;
}


public static  String CONNECTION_ERROR 			= "Internet connection required";
public static  String PARSER_ERROR 				= "No Results to Display";
public static  String UNABLE_TO_CONNECT 		= "Unable to connect server...";
public static  String UNKNOWN_HOST_EXCEPTION 	= "Unknown host...";
public static  String CONNECTION_TIME_OUT 		= "Server time out....";

public static int ScreenName = 0;




/**
 * HTML markup rather than plain text, so it needs a view that renders HTML.
 */
public static String NO_CONNECTION = "<html><body><h1>Internet Connection Required<h5><br><h6>A Wi-fi or Network Connection Required<h6></body></html>";



} // End Of Class ...
