/*
 * Carries one floor plan's values as text, exactly as set, for an apartment detail; being
 * Serializable, it lets a detail that holds it be serialized whole.
 */
package com.af.dataobjects;

import java.io.Serializable;

/**
 * One floor plan of an apartment detail.
 */
public class FloorPlanData implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Values are display text, not numbers: a plan may read bed "2" and area "1050 sq. ft.".
	 */
	private String name, bed, bath, area, price, customType, availUrl;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBed()
	{
		return bed;
	}

	public void setBed(String bed)
	{
		this.bed = bed;
	}

	public String getBath()
	{
		return bath;
	}

	public void setBath(String bath)
	{
		this.bath = bath;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setCustomType(String customType)
	{
		this.customType = customType;
	}

	public void setAvailUrl(String availUrl)
	{
		this.availUrl = availUrl;
	}
}
