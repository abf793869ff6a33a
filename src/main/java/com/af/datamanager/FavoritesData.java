/*
 * Holds a vector of apartment list entries and a separate hasFavorites flag. The flag is set
 * through its own setter, not derived from the vector, and the vector stays null until
 * setFavObjectHolder is called.
 */
package com.af.datamanager;

import com.af.dataobjects.ApartmentListDetails;

import java.util.Vector;

public class FavoritesData {
	private Vector<ApartmentListDetails> favObjectHolder;
	private boolean hasFavorites;
	
	public void populateFavoritesData() {
	}

	public Vector<ApartmentListDetails> getFavObjectHolder() {
		return favObjectHolder;
	}

	public void setFavObjectHolder(Vector<ApartmentListDetails> favObjectHolder) {
		this.favObjectHolder = favObjectHolder;
	}

	public boolean isHasFavorites() {
		return hasFavorites;
	}

	public void setHasFavorites(boolean hasFavorites) {
		this.hasFavorites = hasFavorites;
	}
}
