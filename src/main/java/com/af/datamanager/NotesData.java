/*
 * Declares an empty class with no fields, methods or state.
 */
package com.af.datamanager;

public class NotesData {}
