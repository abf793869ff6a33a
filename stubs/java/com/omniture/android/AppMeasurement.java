// Stand-in for Omniture's AppMeasurement (Android): holds the variables the app sets; track() sends
// nothing and, when debugTracking is on, logs the page name and every set variable (tag "AppMeasurement").
package com.omniture.android;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;

public class AppMeasurement {

	public String account, pageName, pageURL, currencyCode, dc, channel, events, products;
	public String trackingServer, trackingServerSecure;
	public boolean debugTracking, ssl;
	public String prop1, prop2, prop3, prop4, prop6, prop7, prop40, prop41, prop42;
	public String eVar1, eVar4, eVar26, eVar27, eVar40;

	public AppMeasurement(Application application) {
	}

	public void track() {
		if (!debugTracking) {
			return;
		}
		StringBuilder vars = new StringBuilder("track pageName=" + pageName);
		try {
			for (Field f : AppMeasurement.class.getDeclaredFields()) {
				Object value = f.get(this);
				if (f.getType() == String.class && value != null && !f.getName().equals("pageName")) {
					vars.append(", ").append(f.getName()).append('=').append(value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		Log.d("AppMeasurement", vars.toString());
	}
}
