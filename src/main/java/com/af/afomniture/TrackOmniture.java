/*
 * Copies the page name, channel, prop1 to prop3, prop6, prop7, eVar1, events and products from an
 * OmnitureDataObject onto the AppMeasurement held by Constants and sends it with track(). Nothing
 * is sent when the page name or that measurement is null.
 */
package com.af.afomniture;

import com.af.utils.Constants;
import com.omniture.android.AppMeasurement;

public class TrackOmniture {
	public static void trackApFinder(OmnitureDataObject omnitureDO)
	{
		AppMeasurement mmeasurement=Constants.getOmniture();
		if( omnitureDO.getPageName() !=null && mmeasurement !=null)
		{
		mmeasurement.pageName = omnitureDO.getPageName();
		mmeasurement.channel = omnitureDO.getChannel();
		mmeasurement.prop1 = omnitureDO.getProp1();
		mmeasurement.prop2 = omnitureDO.getProp2();
		mmeasurement.prop3 = omnitureDO.getProp3();
		mmeasurement.prop6 = omnitureDO.getProp6();
		mmeasurement.prop7 = omnitureDO.getProp7();
		mmeasurement.eVar1 = omnitureDO.geteVar1();
		mmeasurement.events = omnitureDO.getEvents();
		mmeasurement.products = omnitureDO.getProducts();
		mmeasurement.track();
	}
	}
}
