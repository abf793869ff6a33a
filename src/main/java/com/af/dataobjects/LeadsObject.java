/*
 * Collects the values of one lead as text for HttpHelper.emailProperty, which, as HttpHelperTest
 * shows, puts each value, escaped, into the lead request's query. Unlike the other data objects it
 * is not Serializable, and every field stays null until its setter runs.
 */
package com.af.dataobjects;

/**
 * The fields of one lead sent to the leads service.
 */
public class LeadsObject
{
	/**
	 * No setter checks or trims its value; HttpHelperTest shows advId going out as apartmentID,
	 * and advertiserID and propertyID sent as 0 when nothing sets them.
	 */
	private String firstName, lastName, email, timeFrame, comments, bookNumber, advId,
			propertyId, advFirstName, aptMinPrice, aptMaxPrice;

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getTimeFrame()
	{
		return timeFrame;
	}

	public void setTimeFrame(String timeFrame)
	{
		this.timeFrame = timeFrame;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getBookNumber()
	{
		return bookNumber;
	}

	public void setBookNumber(String bookNumber)
	{
		this.bookNumber = bookNumber;
	}

	public String getAdvId()
	{
		return advId;
	}

	public void setAdvId(String advId)
	{
		this.advId = advId;
	}

	public void setPropertyId(String propertyId)
	{
		this.propertyId = propertyId;
	}

	public void setAdvFirstName(String advFirstName)
	{
		this.advFirstName = advFirstName;
	}

	public void setAptMinPrice(String aptMinPrice)
	{
		this.aptMinPrice = aptMinPrice;
	}

	public void setAptMaxPrice(String aptMaxPrice)
	{
		this.aptMaxPrice = aptMaxPrice;
	}
}
