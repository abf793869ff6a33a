/*
 * Holds one apartment listing as plain mutable fields with getter and setter pairs and no logic of
 * its own. Bedrooms, bathrooms, area and price are kept as strings, so any number parsing or
 * formatting is left to callers. The list fields are Vectors stored by reference: setters keep the
 * caller's instance and getters hand the same one back, so changes made through either side show
 * up here. The class is Serializable, so a whole listing, lists included, can be written out as
 * one object.
 */
package com.af.dataobjects;

import java.io.Serializable;
import java.util.Vector;

/**
 * details of a single apartment
 * 
 */
public class ApartmentDetail implements Serializable
{
	/**
	 * Pinned at 1 so Java serialization checks stored data against this fixed value rather than
	 * one computed from the class shape; data written out earlier can only be read back while this
	 * value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * All of these are null until set, including price and area, which stay as raw text such as
	 * the strings the caller passed in.
	 */
	private String imgUrl, name, bedRooms, bathRooms, area, availabilityUrl,
			petPoliciesText, phoneNo, price, bookNumber, advFirstName;
	/**
	 * Both flags default to false, so a listing whose flags were never set reads as not featured
	 * and not allowing pets.
	 */
	private boolean isFeatuerd, ispetAllowed;
	/**
	 * Both default to 0.0 when never set, which cannot be told apart from a real position at
	 * latitude 0, longitude 0.
	 */
	private double lat, lon;
	private String city;
	private String state;
	private String street;
	private String zip;
	private String propertyDescription;
	/**
	 * Each Vector field is null until its setter runs, so callers must check for null before
	 * iterating.
	 */
	private Vector<String> officeHours;
	private Vector<FloorPlanData> floorPlans;
	private Vector<String> featureAndAmenties;
	private Vector<String> petPolicies;
	/**
	 * Pet rules live in three separate fields (petPoliciesText, petPolicies and this one), and
	 * setting one never updates the others.
	 */
	private Vector<PetDescription> petPolicyDesc;
	private Vector<String> policies;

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

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getPropertyDescription()
	{
		return propertyDescription;
	}

	public void setPropertyDescription(String propertyDescription)
	{
		this.propertyDescription = propertyDescription;
	}

	public Vector<String> getOfficeHours()
	{
		return officeHours;
	}

	public void setOfficeHours(Vector<String> officeHours)
	{
		this.officeHours = officeHours;
	}

	public Vector<FloorPlanData> getFloorPlans()
	{
		return floorPlans;
	}

	public void setFloorPlans(Vector<FloorPlanData> floorPlans)
	{
		this.floorPlans = floorPlans;
	}

	public Vector<String> getFeatureAndAmenties()
	{
		return featureAndAmenties;
	}

	public void setFeatureAndAmenties(Vector<String> featureAndAmenties)
	{
		this.featureAndAmenties = featureAndAmenties;
	}

	public Vector<String> getPetPolicies()
	{
		return petPolicies;
	}

	public void setPetPolicies(Vector<String> petPolicies)
	{
		this.petPolicies = petPolicies;
	}

	public void setBedRooms(String bedRooms)
	{
		this.bedRooms = bedRooms;
	}

	public String getBedRooms()
	{
		return bedRooms;
	}

	public void setBathRooms(String bathRooms)
	{
		this.bathRooms = bathRooms;
	}

	public String getBathRooms()
	{
		return bathRooms;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getArea()
	{
		return area;
	}

	public void setAvailabilityUrl(String availabilityUrl)
	{
		this.availabilityUrl = availabilityUrl;
	}

	public String getAvailabilityUrl()
	{
		return availabilityUrl;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public boolean isFeatuerd()
	{
		return isFeatuerd;
	}

	/**
	 * Bean-style pair with isFeatuerd(): the setter name drops the "is" prefix while the getter
	 * keeps it.
	 */
	public void setFeatuerd(boolean isFeatuerd)
	{
		this.isFeatuerd = isFeatuerd;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPetPoliciesText(String petPoliciesText)
	{
		this.petPoliciesText = petPoliciesText;
	}

	public String getPetPoliciesText()
	{
		return petPoliciesText;
	}

	public void setIspetAllowed(boolean ispetAllowed)
	{
		this.ispetAllowed = ispetAllowed;
	}

	public boolean isIspetAllowed()
	{
		return ispetAllowed;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getLon()
	{
		return lon;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPrice()
	{
		return price;
	}

	public String getBookNumber()
	{
		return bookNumber;
	}

	public void setBookNumber(String bookNumber)
	{
		this.bookNumber = bookNumber;
	}

	public String getAdvFirstName()
	{
		return advFirstName;
	}

	public void setAdvFirstName(String advFirstName)
	{
		this.advFirstName = advFirstName;
	}

	public Vector<String> getPolicies()
	{
		return policies;
	}

	public void setPolicies(Vector<String> policies)
	{
		this.policies = policies;
	}

	public Vector<PetDescription> getPetPolicyDesc()
	{
		return petPolicyDesc;
	}

	/**
	 * Stores the given Vector itself, so later edits to the caller's list change this listing too.
	 */
	public void setPetPolicyDesc(Vector<PetDescription> petPolicyDesc)
	{
		this.petPolicyDesc = petPolicyDesc;
	}

}
