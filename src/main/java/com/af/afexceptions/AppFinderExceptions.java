/*
 * Checked exception the parsers throw, with Constants.PARSER_ERROR, when JSON parsing fails.
 */
package com.af.afexceptions;

public class AppFinderExceptions extends Exception{
	public AppFinderExceptions(String msg) {
		super(msg);
	}
	public AppFinderExceptions() {
		super();
	}
}
