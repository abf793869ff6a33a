/*
 * Static holder for screen width, height and DisplayMetrics. These stay 0 or null until their
 * setters are called. Two helpers sort a screen by its pixel count, w*h.
 */
package com.af.utils;

import android.util.DisplayMetrics;

/**
 * @Description 	:  created to store screen information 
 * */

public class ScreenDisplayInfo {

	/// Screen Height and Width 
	
	private static int screenWidth;
	private static int screenHeight;
	
	
	private static DisplayMetrics displayMetrics;
	
	public static int MDPI_SCREEN = 0; 
	public static int HDPI_SCREEN = 1;
	
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static void setScreenWidth(int screenWidth) {
		ScreenDisplayInfo.screenWidth = screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	public static void setScreenHeight(int screenHeight) {
		ScreenDisplayInfo.screenHeight = screenHeight;
	}
	
	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		ScreenDisplayInfo.displayMetrics = displayMetrics;
	}
	
	
	/**
	 * Only the middle range gets "mpic". Below 153600 pixels the result is "pic", and from 384000
	 * up it is "pic" again. Examples: 480*320=153600 gives "mpic", and 800*480=384000 gives "pic".
	 */
	public static String imageSize(int w, int h){
		
		String pic = "pic";
		int pix = w*h;
		
		if(pix >= 153600){ //400*384
			pic = "mpic";
		}
		
		if(pix >= 384000){ //  800*480
			pic = "pic";
		}
		
		return pic;
	}	
	
/**
 * Screens below 153600 pixels also return 0, the same value as MDPI_SCREEN, so callers cannot tell
 * them apart. 800*480 returns HDPI_SCREEN.
 */
public static int getDeviceSize(int w, int h){
		
		int ds = 0;
		int pix = w*h;
		
		if(pix >= 153600){ //400*384
			ds = MDPI_SCREEN;
		}
		
		if(pix >= 384000){ //  800*480
			ds = HDPI_SCREEN;
		}
		
		return ds;
	}	
	
	
	
	
}
