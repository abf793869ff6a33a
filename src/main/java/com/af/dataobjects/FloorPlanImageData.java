/*
 * Holds one reply about floor plan images: an apartment ID, a type, a numeric message code with
 * its text, and a list of image strings. Unlike ApartmentDetail, it is not Serializable.
 * MessageCode reads 0 until it is set.
 */
package com.af.dataobjects;

import java.util.Vector;

public class FloorPlanImageData
{
	private String AptID;
	private String Type;
	private int MessageCode;
	private String MessageText;

	/**
	 * Kept by reference; null until setImageList runs.
	 */
	private Vector<String> ImageList;

	public String getApparmentID()
	{
		return AptID;
	}

	public void setApparmentID(String appartmentID)
	{
		AptID = appartmentID;
	}

	public String getType()
	{
		return Type;
	}

	public void setType(String type)
	{
		Type = type;
	}

	public int getMessageCode()
	{
		return MessageCode;
	}

	public void setMessageCode(int messagecode)
	{
		MessageCode = messagecode;
	}

	public String getMessageText()
	{
		return MessageText;
	}

	public void setMessageText(String messageText)
	{
		MessageText = messageText;
	}

	public Vector<String> getImageList()
	{
		return ImageList;
	}

	public void setImageList(Vector<String> list)
	{
		ImageList = list;
	}
}
