/*
 * Holds a vector of apartment list entries and a separate hasHistory flag. The flag is set through
 * its own setter, not derived from the vector, and the vector stays null until
 * setHistoryObjectHolder is called.
 */
package com.af.datamanager;

import com.af.dataobjects.ApartmentListDetails;

import java.util.Vector;

public class HistoryData {
	private boolean hasHistory;
	private Vector<ApartmentListDetails> historyObjectHolder;
	
	public void populateHistoryData() {
	}

	public Vector<ApartmentListDetails> getHistoryObjectHolder() {
		return historyObjectHolder;
	}

	public void setHistoryObjectHolder(Vector<ApartmentListDetails> historyObjectHolder) {
		this.historyObjectHolder = historyObjectHolder;
	}

	public boolean isHasHistory() {
		return hasHistory;
	}

	public void setHasHistory(boolean hasHistory) {
		this.hasHistory = hasHistory;
	}
}
