package com.af.screenmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.af.utils.Constants;
import com.af.utils.ScreenDisplayInfo;

/**
 * Shows the splash layout for up to _splashTime ms, or less if the screen is touched. It then
 * records the display size and opens SearchScreen.
 */
public class SplashScreenActivity extends Activity{

	protected volatile boolean _active = true;
	protected int _splashTime = 500; // time to display the splash screen in ms

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);  // the xml file to be displayed as the splash page
		LinearLayout layout = new LinearLayout(this);
        Constants.omnitureTag(getApplication(), getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		/****** Create Thread that will sleep for the time given *****/
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					while (_active && (waited < _splashTime)) {
						// Sleeps in 100 ms steps, so a touch is noticed within about 100 ms. With
						// 500 ms the loop makes at most five sleeps.
						sleep(100);					
						if(_active)  //if the screen is active then add a hundred millisecond to waited
							waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The finally block runs after a timeout, a touch or an interrupt alike, so
					// SearchScreen is started in every case.
					setDisplayMetrics(getApplicationContext()); //set the display metrics of the device

					finish(); // terminate the splash page activity class					
					//create the intent to display the main page of the app and start that activity
					Intent myIntent = new Intent(getApplicationContext(), SearchScreen.class);
                    startActivityForResult(myIntent, 0);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			}
		};
		splashTread.start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN ends the wait. Returning true consumes every touch event on this
		// screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN){  // if the touch is made during the splash page
			_active = false;   // stop waiting and leave the splash page
		}
		return true;
	}
	//get the display metrics and set it in the screendisplmetrics object for future reference by other parts of the application
	public void setDisplayMetrics(Context con) {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ScreenDisplayInfo.setScreenHeight(displayMetrics.heightPixels);
		ScreenDisplayInfo.setScreenWidth(displayMetrics.widthPixels);
		
		int dpi = displayMetrics.densityDpi;
		// For example, densityDpi 240 and xdpi 240 give 57600.
		double xresoltuionDensity = displayMetrics.densityDpi*displayMetrics.xdpi;
		double yresolutionDensity = displayMetrics.densityDpi*displayMetrics.ydpi;
		
		Log.d("DENSIY", xresoltuionDensity+"$%$%$%"+yresolutionDensity+"#(#)#)#)#"+dpi);
		
	}
	

}
