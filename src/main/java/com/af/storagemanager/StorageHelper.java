/*
 * Manages the app's local SQLite cache. createdatabase copies the bundled database from assets to
 * the app's database path when no file is there, and SQLiteOpenHelper at schema version 33 builds
 * three tables when it creates the file itself. CachedListing holds listings tagged by ITEMTYPE
 * with a sortable view time, CachedSearch holds past searches, and CachedListingMedia holds text
 * and image blobs keyed by listing id. Writers fill ContentValues and insert; readers run raw
 * queries and map cursor columns by position onto ApartmentListDetails or UserInputSearchData.
 * Most methods open and close their own handle.
 */
package com.af.storagemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.af.dataobjects.ApartmentListDetails;
import com.af.dataobjects.UserInputSearchData;
import com.af.utils.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class StorageHelper extends SQLiteOpenHelper {

	public static final String DB_DESIGNATION = "file:///android_asset/ApartmentFinderDB.sqlite";

	/**
	 * Last handle from opendatabase or openDB; each later call replaces it.
	 */
	private SQLiteDatabase DB;
	/**
	 * Absolute path from getDatabasePath, shared by checkdatabase, opendatabase and copydatabase.
	 */
	private String myPath;
	Context con;

	public StorageHelper(Context context) {
		// Raising 33 makes the next open run onUpgrade, which drops every cache table with its
		// rows.
		super(context, "ApartmentFinderDB.sqlite", null, 33);
		con = context;
		myPath = context.getDatabasePath("ApartmentFinderDB.sqlite").getPath();
	}

	/**
	 * True only when a file already exists at myPath; its contents are not checked.
	 */
	private boolean checkdatabase() {

		 
		boolean checkdb = false;
		try {
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkdb;
	}
	

	/**
	 * Opens myPath read-write outside the helper, so neither onCreate nor onUpgrade runs; call
	 * createdatabase first so the file exists.
	 */
	public void opendatabase() throws SQLException {
		DB = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	public void createdatabase() throws IOException {
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			// getReadableDatabase first creates the databases directory and a schema file, so the
			// FileOutputStream in copydatabase can open myPath; the copy then overwrites that file
			// with the asset.
			this.getReadableDatabase();
			try {
				copydatabase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	private void copydatabase() throws IOException {

		// Streams the asset into myPath in 1024-byte chunks, replacing any existing content; a
		// 2500-byte asset is written as 1024, 1024 and 452 bytes.
		InputStream myinput = con.getAssets().open("ApartmentFinderDB.sqlite");

		OutputStream myoutput = new FileOutputStream(myPath);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myinput.read(buffer)) > 0) {
			myoutput.write(buffer, 0, length);
		}
		myoutput.flush();
		myoutput.close();
		myinput.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions here are what getHistoryDataFromCache and getRescentHistoryData read by
		// index, so adding or reordering columns shifts those reads.
		String cachListing = "CREATE TABLE \"CachedListing\" (\"PK\" INTEGER PRIMARY KEY  NOT NULL ,\"HASCOUPON\" INTEGER,\"ISFEATURED\" INTEGER,\"ITEMTYPE\" INTEGER,\"LONGITUDE\" FLOAT,\"LATITUDE\" FLOAT,\"LASTVIEWEDDATE\" DATETIME,\"CITY\" VARCHAR,\"ADDRESS\" VARCHAR,\"STATE\" VARCHAR,\"BATH\" VARCHAR,\"ZIPCODE\" VARCHAR,\"PRICE\" VARCHAR,\"IMAGEURL\" VARCHAR,\"NAME\" VARCHAR,\"PERMANENTURL\" VARCHAR,\"BED\" VARCHAR, \"LISTINGID\" INTEGER);";
		String cacheSearch = "CREATE TABLE \"CachedSearch\" (\"BED\" INTEGER,\"AC\" INTEGER,\"BATH\" INTEGER,\"WASHER\" INTEGER,\"GARAGE\" INTEGER,\"PETS\" INTEGER,\"POOL\" INTEGER,\"GYM\" INTEGER,\"PRICE\" INTEGER,\"LASTVIEWEDDATE\" DATETIME,\"USERINPUTVALUE\" VARCHAR, \"HASFILTER\" INTEGER DEFAULT 0);";
		String cacheMedia = "CREATE TABLE \"CachedListingMedia\" (\"MEDIATYPE\" INTEGER, \"LISTING\" INTEGER, \"MEDIA\" BLOB);";

		db.execSQL(cachListing);
		db.execSQL(cacheSearch);
		db.execSQL(cacheMedia);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates, so every cached listing, search and media row is lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS CachedListing");
		db.execSQL("DROP TABLE IF EXISTS CachedListingMedia");
		db.execSQL("DROP TABLE IF EXISTS CachedSearch");
		onCreate(db);
	}

	public SQLiteDatabase openDB() {
		// Stores the handle in DB as well as returning it; callers close it through closeDB or
		// leave it open while a cursor depends on it.
		DB = super.getReadableDatabase();
		return DB;
	}

	public void closeDB(SQLiteDatabase db) {
		db.close();
	}

	public Cursor getAllUser() {
		SQLiteDatabase db = openDB();
		// The database stays open for the returned cursor.
		Cursor csr = db.rawQuery("SELECT * FROM CachedSearch", null);
		return csr;
	}

	public int getUserCount() {
		SQLiteDatabase db = openDB();
		// Counts every CachedListing row, whatever its ITEMTYPE.
		Cursor csr = db.rawQuery("SELECT * FROM CachedListing", null);
		int count = csr.getCount();
		Log.d("COUNT NOW", count + "");
		csr.close();
		closeDB(db);
		return count;
		
		
	}

	public void cacheApartment(ApartmentListDetails apartmentData, int itemType) {
		// Zero-padded year-to-second format, so text comparison of LASTVIEWEDDATE matches time
		// order, which the ORDER BY in getCachedDataCursor depends on.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();

		// PK is not set, so SQLite assigns it; nothing here stops a second row with the same
		// LISTINGID and ITEMTYPE, which isAddedToCache can check beforehand.
		cv.put("LISTINGID", apartmentData.getId());
		// Booleans are stored as 1 or 0 and read back through intoBool.
		cv.put("HASCOUPON", intoInt(apartmentData.isHasCoupon()));
		cv.put("ISFEATURED", intoInt(apartmentData.isFeatured()));
		cv.put("ITEMTYPE", itemType);

		cv.put("LONGITUDE", apartmentData.getLon());
		cv.put("LATITUDE", apartmentData.getLat());
		Log.d("VIEW DATEqqqqqqqq000000000q0q0q00q0q0q0q0", ""+ dateFormat.format(System.currentTimeMillis()));
		cv.put("LASTVIEWEDDATE",dateFormat.format(System.currentTimeMillis()));

		cv.put("CITY", apartmentData.getCity());
		cv.put("ADDRESS", apartmentData.getStreet());
		cv.put("STATE", apartmentData.getState());
		cv.put("BATH", apartmentData.getBathrooms());
		cv.put("ZIPCODE", apartmentData.getZip());
		cv.put("PRICE", apartmentData.getPrice());
		cv.put("IMAGEURL", apartmentData.getImageUrl());
		cv.put("NAME", apartmentData.getName());
		cv.put("PERMANENTURL", apartmentData.getPermntUrl());
		cv.put("BED", apartmentData.getBedrooms());
		db.insert("CachedListing", null, cv);
		closeDB(db);

	}

	public void cacheUserSearch(UserInputSearchData userSearchData) {
		// The time comes from the search data rather than the clock, in the same text format as
		// listings.
		long date = userSearchData.getSearchTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("BED", userSearchData.getBed());
		cv.put("AC", userSearchData.getAc());
		cv.put("BATH", userSearchData.getBath());

		cv.put("WASHER", userSearchData.getWasher());
		cv.put("GARAGE", userSearchData.getGarage());
		cv.put("PETS", userSearchData.getPets());
		cv.put("POOL", userSearchData.getPool());
		cv.put("GYM", userSearchData.getGym());
		cv.put("PRICE", userSearchData.getPrice());
		cv.put("LASTVIEWEDDATE", dateFormat.format(date));
		
		cv.put("USERINPUTVALUE", userSearchData.getSearchKeyWord());
		cv.put("HASFILTER", userSearchData.isHasFilter());

		db.insert("CachedSearch", null, cv);

	 
		db.close();
		 
	}

	public void clearAllRescentSearches() {
		// Empties CachedSearch; listings and media stay.
		String deleteStatment = "DELETE  FROM CachedSearch;";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStatment);
		closeDB(db);
	}

	public void deleteItemAt(int listId, int itemType) {
		String deleteStament = "DELETE FROM CachedListing WHERE LISTINGID ="
				+ listId + " AND ITEMTYPE = " + itemType;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);
		// For this type the listing's media rows go too, text and images alike, after the listing
		// delete has closed its own handle.
		if (itemType == Constants.NOTES_ITEM_ID) {
			deleteCacheMedia(listId);
		}

	}

	/**
	 * Removes every media row for the listing, whatever its MEDIATYPE.
	 */
	public void deleteCacheMedia(int listId) {
		String deleteStament = "DELETE FROM CachedListingMedia WHERE LISTING ="
				+ listId;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteStament);
		closeDB(db);

	}

	public void clearHistory() {
		SQLiteDatabase db = openDB();
		// Only rows of HISTORY_ITEM_ID go; rows of other ITEMTYPE values and all media remain.
		db.execSQL("DELETE FROM CachedListing where ITEMTYPE = "
				+ Constants.HISTORY_ITEM_ID);
	 
		closeDB(db);
	}

	public Cursor getFavoritesCache() {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery("Select * from CachedListing where ......",
				null);
		closeDB(db);
		return csr;
	}

	public Cursor getHistoryCache() {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery("Select * from CachedListing where ......",
				null);
		closeDB(db);
		return csr;
	}

	/**
	 * Returns an open handle that the caller must close.
	 */
	public SQLiteDatabase getRescentHistoryCache() {
		SQLiteDatabase db = this.openDB();
		return db;
	}

	public void cachMedia(String text, int apartId) {
		SQLiteDatabase db = this.openDB();
		ContentValues cv = new ContentValues();
		 Log.d("CACHE TEXT", "CACHING&&&&&&&"+text.getBytes());
		cv.put("MEDIATYPE", Constants.TEXT_MEDIA_TYPE);
		cv.put("LISTING", apartId);
		// getBytes uses the platform default charset, the same one deserializeText decodes with.
		cv.put("MEDIA", text.getBytes());
		// Deleting before inserting keeps at most one text row per listing from this method, so
		// each save replaces the earlier text.
		db.execSQL("DELETE FROM CachedListingMedia WHERE LISTING = "+apartId+" AND MEDIATYPE = "+Constants.TEXT_MEDIA_TYPE);
		db.insert("CachedListingMedia", null, cv);
		closeDB(db);
	}

	public void cacheImages(byte[] image, String apartId) {

		SQLiteDatabase db = this.openDB();
		ContentValues cv = new ContentValues();

		// Images are appended with no delete, so each call adds another row for the listing.
		cv.put("MEDIATYPE", Constants.IMAGE_MEDIA_TYPE);
		// apartId is a String here; numeric text put into the INTEGER LISTING column is stored as
		// an integer by SQLite affinity, so the numeric match in deserializeImages finds it.
		cv.put("LISTING", apartId);
		cv.put("MEDIA", image);
		db.insert("CachedListingMedia", null, cv);
		Log.d("DB", "inside db in sert");

		db.close();
	}

	public ArrayList<Bitmap> deserializeImages(int apartId) {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery(
				"SELECT MEDIA FROM CachedListingMedia WHERE LISTING = "
						+ apartId + " AND MEDIATYPE = "
						+ Constants.IMAGE_MEDIA_TYPE, null);
		ArrayList<Bitmap> imageArray = new ArrayList<Bitmap>();

		while (csr.moveToNext()) {
			Bitmap theImage;
			byte[] stream = csr.getBlob(0);
			ByteArrayInputStream imageStream;
			imageStream = new ByteArrayInputStream(stream);
			// decodeStream returns null for bytes it cannot decode, so the list can hold null
			// entries; there is one entry per stored image row.
			theImage = BitmapFactory.decodeStream(imageStream);
			imageArray.add(theImage);

		}
		csr.close();
		closeDB(db);
		return imageArray;
	}

	public String deserializeText(int apartId) {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery(
				"SELECT MEDIA FROM CachedListingMedia WHERE LISTING = "
						+ apartId + " AND MEDIATYPE = "
						+ Constants.TEXT_MEDIA_TYPE, null);
		byte[] stream = null;
		// Keeps the last row's blob, and cachMedia's delete-then-insert leaves at most one; no row
		// gives an empty string.
		while (csr.moveToNext()) {
			stream = csr.getBlob(0);
		}
		csr.close();
		db.close();
		return stream==null?"":new String(stream);
	}

	public ArrayList<UserInputSearchData> getRescentHistoryData() {
		SQLiteDatabase db = openDB();
		Cursor csr = db.rawQuery("SELECT * FROM CachedSearch", null);
		ArrayList<UserInputSearchData> arrayL = new ArrayList<UserInputSearchData>();
		for (int i = 0; i < csr.getCount(); i++) {
			csr.moveToPosition(i);
			UserInputSearchData userData = new UserInputSearchData();
			// Indices 0 to 10 follow CachedSearch's declared order, BED through USERINPUTVALUE;
			// HASFILTER at 11 is not read back.
			userData.setBed(csr.getInt(0));
			userData.setAc(csr.getInt(1));
			userData.setBath(csr.getInt(2));
			userData.setWasher(csr.getInt(3));
			userData.setGarage(csr.getInt(4));
			userData.setPets(csr.getInt(5));
			userData.setPool(csr.getInt(6));
			userData.setGym(csr.getInt(7));
			userData.setPrice(csr.getInt(8));
			userData.setViewedDate(csr.getString(9));
			userData.setSearchKeyWord(csr.getString(10));

			arrayL.add(userData);

		}
		csr.close();
		closeDB(db);
		return arrayL;
	}

	/**
	 * Overwrites the database file at a fixed path under the com.af.screenmanager package with the
	 * bundled asset, whether or not one exists. A copy failure becomes an Error, as in
	 * createdatabase.
	 */
	public void createDatabase() {
		// copy the bundled asset database over the app's database file
		// open the bundled asset database for reading, and the app's default database for writing;
		// both are closed however the copy ends
		try (InputStream assetsDB = con.getAssets().open("ApartmentFinderDB.sqlite");
				OutputStream dbOut = new FileOutputStream(
						"/data/data/com.af.screenmanager/databases/ApartmentFinderDB.sqlite")) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = assetsDB.read(buffer)) > 0) {
				dbOut.write(buffer, 0, length);
			}
			dbOut.flush();
		} catch (IOException e) {
			throw new Error("Error copying database");
		}
	}

	/**
	 * Newest LASTVIEWEDDATE first. The handle stays open; pass the cursor to
	 * getHistoryDataFromCache, which closes the cursor but not the database.
	 */
	public Cursor getCachedDataCursor(int itemType) {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery(
				"SELECT * FROM CachedListing WHERE ITEMTYPE=" + itemType
						+ " ORDER BY  LASTVIEWEDDATE DESC", null);
		return csr;
	}

	public Vector<ApartmentListDetails> getHistoryDataFromCache(Cursor csr) {
		Vector<ApartmentListDetails> apartmentArray = new Vector<ApartmentListDetails>();
		for (int i = 0; i < csr.getCount(); i++) {
			csr.moveToPosition(i);
			int count = csr.getCount();
			Log.d("COUNT IS IN", count + "");
			ApartmentListDetails appDetail = new ApartmentListDetails();
			// Indices follow CachedListing's declared order: PK at 0 and ITEMTYPE at 3 are
			// skipped, HASCOUPON at 1 through BED at 16 are mapped (ADDRESS to street), and
			// LISTINGID at 17 is not read.
			appDetail.setHasCoupon(intoBool(csr.getInt(1)));
			appDetail.setFeatured(intoBool(csr.getInt(2)));
			appDetail.setLon(csr.getFloat(4));
			appDetail.setLat(csr.getFloat(5));
			appDetail.setLastView(csr.getString(6));

			appDetail.setCity(csr.getString(7));
			appDetail.setStreet(csr.getString(8));
			appDetail.setState(csr.getString(9));
			appDetail.setBathrooms(csr.getString(10));
			appDetail.setZip(csr.getString(11));
			appDetail.setPrice(csr.getString(12));
			appDetail.setImageUrl(csr.getString(13));
			appDetail.setName(csr.getString(14));
			appDetail.setPermntUrl(csr.getString(15));

			appDetail.setBedrooms(csr.getString(16));
			apartmentArray.add(appDetail);

		
		}
		csr.close();
		return apartmentArray;
	}

	public boolean intoBool(int value) {
		// Only exactly 1 is true; 0, 2 or -1 all give false.
		return value == 1;
	}

	public int intoInt(boolean value) {
		return value ? 1 : 0;
	}

	public int maxValue() {
		// Highest LISTINGID across all item types; max() returns a single row, so the loop runs
		// once.
		Cursor c = this.getWritableDatabase().rawQuery(
				"SELECT max(LISTINGID) FROM CachedListing", null);
		String count = "0";
		// On an empty table max() yields one NULL row, which counts as 0.
		if (c.moveToFirst()) {
			do {
				count = c.isNull(0) ? "0" : c.getString(0);

				Log.d("MAX COUNT", count);
			} while (c.moveToNext());
		}
		c.close();
		return Integer.parseInt(count);
	}

	public boolean isAddedToCache(int apartId, int type) {
		SQLiteDatabase db = this.openDB();
		Cursor csr = db.rawQuery(
				"SELECT * FROM CachedListing WHERE LISTINGID = " + apartId
						+ " AND ITEMTYPE = " + type, null);
		boolean has;
		// True when at least one row matches both id and type.
		has = csr.getCount()>0;
		csr.close();
		closeDB(db);
		return has;
	}

	public void updateSearchTime(long timeInMillis, int apartId, int itemType) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db  = this.openDB();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		
		// Rewrites LASTVIEWEDDATE on matching rows so they sort first in getCachedDataCursor; with
		// no match nothing changes and no row is inserted.
		String where="LISTINGID = " + apartId+" AND ITEMTYPE = "+itemType;
		cv.put("LASTVIEWEDDATE", dateFormat.format(timeInMillis));
		db.update("CachedListing", cv, where, null);
	}

	public int favNnotesCount(int itemType) {
		int count = 0;
		SQLiteDatabase db =this.getWritableDatabase();
		// count(*) always yields one row, so moveToFirst succeeds and count becomes the number of
		// rows with this ITEMTYPE, 0 when there are none.
		Cursor	c = db.rawQuery("SELECT count(*) FROM CachedListing WHERE ITEMTYPE = "+itemType,null);
		if (c.moveToFirst()) {
		    do {
		        count = Integer.parseInt(c.getString(0));
		        
		        Log.d("MAX COUNT", count+"");
		    } while(c.moveToNext());
		   c.close();
		   db.close();
		}else{
			c.close();
			db.close();
		}
		return count;
	}

}
