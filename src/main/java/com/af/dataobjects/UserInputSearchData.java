package com.af.dataobjects;

/**
 * Class for holding user input search data. It would be used to show items
 * searched earlier by user.
 */
public class UserInputSearchData
{
	/**
	 * These are plain ints and read 0 until set, so an unset value looks the same as an explicit
	 * 0.
	 */
	private int bed, ac, bath, washer, garage, pets, pool, gym, price;
	/**
	 * Held as text exactly as set; nothing here parses it as a date.
	 */
	private String viewedDate;
	private String searchKeyWord;
	private boolean hasDetails;
	private long searchTime;
	/**
	 * Held as an int, so its is-prefixed getter returns int. Bean tools only treat is-getters that
	 * return boolean as properties, so they will not see this one.
	 */
	private int hasFilter;

	public int getBed()
	{
		return bed;
	}

	public void setBed(int bed)
	{
		this.bed = bed;
	}

	public int getAc()
	{
		return ac;
	}

	public void setAc(int ac)
	{
		this.ac = ac;
	}

	public int getBath()
	{
		return bath;
	}

	public void setBath(int bath)
	{
		this.bath = bath;
	}

	public int getWasher()
	{
		return washer;
	}

	public void setWasher(int washer)
	{
		this.washer = washer;
	}

	public int getGarage()
	{
		return garage;
	}

	public void setGarage(int garage)
	{
		this.garage = garage;
	}

	public int getPets()
	{
		return pets;
	}

	public void setPets(int pets)
	{
		this.pets = pets;
	}

	public int getPool()
	{
		return pool;
	}

	public void setPool(int pool)
	{
		this.pool = pool;
	}

	public int getGym()
	{
		return gym;
	}

	public void setGym(int gym)
	{
		this.gym = gym;
	}

	public int getPrice()
	{
		return price;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	/**
	 * @return the viewedDate
	 */
	public String getViewedDate()
	{
		return viewedDate;
	}

	/**
	 * @param viewedDate
	 *            the viewedDate to set
	 */
	public void setViewedDate(String viewedDate)
	{
		this.viewedDate = viewedDate;
	}

	/**
	 * @return the searchKeyWord
	 */
	public String getSearchKeyWord()
	{
		return searchKeyWord;
	}

	/**
	 * @param searchKeyWord
	 *            the searchKeyWord to set
	 */
	public void setSearchKeyWord(String searchKeyWord)
	{
		this.searchKeyWord = searchKeyWord;
	}

	/**
	 * @return the hasDetails
	 */
	public boolean isHasDetails()
	{
		return hasDetails;
	}

	/**
	 * @param hasDetails
	 *            the hasDetails to set
	 */
	public void setHasDetails(boolean hasDetails)
	{
		this.hasDetails = hasDetails;
	}

	/**
	 * @param searchTime
	 *            the searchTime to set
	 */
	public void setSearchTime(long searchTime)
	{
		this.searchTime = searchTime;
	}

	/**
	 * @return the searchTime
	 */
	public long getSearchTime()
	{
		return searchTime;
	}

	/**
	 * @param hasFilter
	 *            the hasFilter to set
	 */
	public void setHasFilter(int hasFilter)
	{
		this.hasFilter = hasFilter;
	}

	/**
	 * @return the hasFilter
	 */
	public int isHasFilter()
	{
		return hasFilter;
	}

}
