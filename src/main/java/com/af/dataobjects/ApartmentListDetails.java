/*
 * Holds the fields of one apartment row as plain getters and setters, with no checks and no
 * derived values: whatever a setter receives, the matching getter returns. Prices, bedrooms,
 * bathrooms and distance stay display text, while id, priceBreak and the coordinates are numbers.
 * Being Serializable, a row can be written out whole together with its String fields.
 */
package com.af.dataobjects;

import java.io.Serializable;

/**
 * One apartment of a search result list, also used for the history, favorite and notes rows.
 */
public class ApartmentListDetails implements Serializable
{
	/**
	 * Kept fixed, so serialized rows stay readable while later changes to the class remain
	 * compatible under Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The total the server reported for the last parsed list.
	 */
	private static int resultCount;
	/**
	 * Both default to 0 until set; ParsersTest expects a list entry whose Break is text to fail
	 * parsing rather than leave priceBreak at 0.
	 */
	private int id, priceBreak;
	private String name, street, city, state, zip, price, bedrooms, bathrooms, distance,
			imageUrl, permntUrl;
	private boolean hasCoupon, featured;
	/**
	 * Default 0.0 when never set, so a row without coordinates reads as the point 0,0 rather than
	 * as missing.
	 */
	private double lat, lon;
	/**
	 * When the apartment was last viewed, held as text exactly as set.
	 */
	private String lastView;

	/**
	 * Static, so one count is shared by every row in the process and each call replaces the value
	 * left by the previous list.
	 */
	public static void setResultCount(int resultCount)
	{
		ApartmentListDetails.resultCount = resultCount;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public int getPriceBreak()
	{
		return priceBreak;
	}

	public void setPriceBreak(int priceBreak)
	{
		this.priceBreak = priceBreak;
	}

	public String getBedrooms()
	{
		return bedrooms;
	}

	public void setBedrooms(String bedrooms)
	{
		this.bedrooms = bedrooms;
	}

	public String getBathrooms()
	{
		return bathrooms;
	}

	public void setBathrooms(String bathrooms)
	{
		this.bathrooms = bathrooms;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getPermntUrl()
	{
		return permntUrl;
	}

	public void setPermntUrl(String permntUrl)
	{
		this.permntUrl = permntUrl;
	}

	public boolean isHasCoupon()
	{
		return hasCoupon;
	}

	public void setHasCoupon(boolean hasCoupon)
	{
		this.hasCoupon = hasCoupon;
	}

	public boolean isFeatured()
	{
		return featured;
	}

	public void setFeatured(boolean featured)
	{
		this.featured = featured;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public String getLastView()
	{
		return lastView;
	}

	public void setLastView(String lastView)
	{
		this.lastView = lastView;
	}
}
