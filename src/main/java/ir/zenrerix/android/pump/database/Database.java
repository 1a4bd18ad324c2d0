/*
 * Wraps a local SQLite store of settings, cities, resellers, categories, products and usages, and
 * gives the rest of the program insert methods, table resets, existence checks and read queries. A
 * caller builds it with a Context and calls open(). That lets the nested SQLiteOpenHelper create
 * or upgrade the schema and hand back a writable handle kept in db, which every other method uses,
 * so open() must come first. Read methods flatten rows into strings joined by "`", "/", "," and
 * "~", or into arrays and StructPumps lists for the pump search. Product listings and several pump
 * searches add rpm and ph conditions based on G.productRPM and G.productFAZ, and withFilters
 * appends the bind values in the order those conditions appear.
 */
package ir.zenrerix.android.pump.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.struct.StructPumps;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The constants below name the tables and columns used by DbHelper.onCreate, the reset methods and
 * every query. An existing database file keeps its old columns after a rename until DB_VERSION is
 * raised and onUpgrade rebuilds the tables.
 */
public class Database {
	
	/**
	 * File name handed to SQLiteOpenHelper; the data persists under this name in the app's storage
	 * between runs.
	 */
	private static final String DB_NAME = "navidDB";
	/**
	 * Raising this value makes SQLiteOpenHelper call DbHelper.onUpgrade on the next open, which
	 * drops every table and its rows before recreating them.
	 */
	private static final int DB_VERSION = 1;
	
	// columns id
	private static final String ID = "id";
	private static final String APP_STATUS = "app_status";
	private static final String CATEGORY_ID = "category_id";
	private static final String CATEGORY_TITLE = "category_title";
	private static final String CATEGORY_ICON = "category_icon";
	private static final String RESELLER_ID = "reseller_id";
	private static final String RESELLER_TITLE = "reseller_title";
	private static final String RESELLER_OWNER = "reseller_owner";
	private static final String CITY_ID = "city_id";
	private static final String CITY_TITLE = "city_title";
	private static final String RESELLER_ADDRESS = "reseller_address";
	private static final String RESELLER_PHONE = "reseller_phone";
	private static final String RESELLER_MOBILE = "reseller_mobile";
	private static final String RESELLER_FAX = "reseller_fax";
	private static final String RESELLER_MAP = "reseller_map";
	private static final String RESELLER_LATITUDE = "reseller_latitude";
	private static final String RESELLER_LONGITUDE = "reseller_longitude";
	private static final String RESELLER_STATE_NAME = "reseller_state_name";
	private static final String RESELLER_CITY_NAME = "reseller_city_name";
	/**
	 * Also a column of the city table. In the product table it is not the key, so several rows can
	 * share one product_id, which is why listings group on it.
	 */
	private static final String PRODUCT_ID = "product_id";
	private static final String PRODUCT_TITLE = "product_title";
	private static final String USAGE_ID = "usage_id";
	private static final String PRODUCT_IMAGE = "product_image";
	private static final String PRODUCT_CATALOG = "product_catalog";
	private static final String PRODUCT_DISPLAY = "product_display";
	private static final String PRODUCT_RPM = "product_rpm";
	private static final String PRODUCT_PH = "product_ph";
	private static final String PRODUCT_Q_TYPE = "product_q_type";
	private static final String PRODUCT_H_TYPE = "product_h_type";
	/**
	 * Declared DOUBLE, which gives the column REAL affinity, so q and h values bound as strings in
	 * searches are compared as numbers, e.g. a bound "10" equals a stored 10.0.
	 */
	private static final String PRODUCT_Q = "product_q";
	private static final String PRODUCT_H = "product_h";
	private static final String USAGE_TITLE = "usage_title";
	
	// table names
	private static final String TABLE_SETTINGS = "tbl_settings";
	private static final String TABLE_CITY = "tbl_city";
	/**
	 * A column of the city table, listed among the table names.
	 */
	private static final String FLAG = "flag";
	private static final String TABLE_RESELLER = "tbl_reseller";
	private static final String TABLE_CATEGORY = "tbl_category";
	private static final String TABLE_PRODUCT = "tbl_product";
	private static final String TABLE_USAGE = "tbl_usage";
		
	/**
	 * Created anew by each open() and closed by close().
	 */
	private DbHelper helper;	
	private final Context cntx;
	/**
	 * Null until open() runs; every query and insert dereferences it, so calling any of them
	 * before open() throws NullPointerException.
	 */
	private SQLiteDatabase db;
	
	/**
	 * save context for database
	 * @param c
	 */
	public Database(Context c) {
        this.cntx = c;
    }

	/**
	 * Open database for accessing
	 * @return
	 * @throws SQLException
	 */
	public Database open() throws SQLException {
        // getWritableDatabase runs DbHelper.onCreate when the file does not exist yet, or
        // onUpgrade when its stored version is below DB_VERSION, before returning the handle.
        helper = new DbHelper(cntx);
        db = helper.getWritableDatabase();
        // Returning this lets a caller chain calls, e.g. new Database(c).open().isAppStatusSet().
        return this;
    }
	
	/**
     * Close the database
     */
    public void close() {
        // Only the helper is closed; db still points at the closed handle, so any later query
        // needs another open() first.
        helper.close();
    }
    
    /**
     * Delete all database
     */
    public void delete_db() {
    	// Drop every table and create it again
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
    	// Each drop is followed at once by a CREATE for the same table, so after this call all six
    	// tables exist and are empty. A change to a table's columns has to be made here as well as
    	// in DbHelper.onCreate and the matching delete_* method.
    	db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " ("+ APP_STATUS + " TEXT)");
    	
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
    	db.execSQL("CREATE TABLE " + TABLE_CITY + " (" + CITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CITY_TITLE + " TEXT, " + PRODUCT_ID + " INTEGER, " + FLAG + " TEXT)");
    	
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESELLER);
        db.execSQL("CREATE TABLE " + TABLE_RESELLER + " (" + RESELLER_ID + " INTEGER PRIMARY KEY, " + RESELLER_TITLE + " TEXT, " + RESELLER_OWNER + " TEXT, " + CITY_ID + " INTEGER, " + 
        		RESELLER_ADDRESS + " TEXT, " + RESELLER_PHONE + " TEXT, " + RESELLER_MOBILE + " TEXT, " + RESELLER_FAX + " TEXT, " + RESELLER_LATITUDE + " TEXT, " + RESELLER_LONGITUDE + " TEXT, " + 
        		RESELLER_STATE_NAME + " TEXT, " + RESELLER_CITY_NAME + " TEXT, " + RESELLER_MAP + " TEXT)");
        
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (" + CATEGORY_ID + " INTEGER PRIMARY KEY, " + CATEGORY_TITLE + " TEXT, " + CATEGORY_ICON + " TEXT)");
        
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("CREATE TABLE " + TABLE_PRODUCT + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PRODUCT_ID + " INTEGER, " + PRODUCT_TITLE + " TEXT, " + CATEGORY_ID + " INTEGER, " + USAGE_ID + " INTEGER, " + PRODUCT_IMAGE + " TEXT, " + 
        		PRODUCT_CATALOG + " TEXT, " + PRODUCT_DISPLAY + " INTEGER, " + PRODUCT_RPM + " TEXT, " + PRODUCT_PH + " TEXT, " + 
        		PRODUCT_Q_TYPE + " INTEGER, " + PRODUCT_H_TYPE + " INTEGER, " + PRODUCT_Q + " DOUBLE, " + PRODUCT_H + " DOUBLE)");
        
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USAGE);
        db.execSQL("CREATE TABLE " + TABLE_USAGE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USAGE_ID + " INTEGER, " + USAGE_TITLE + " TEXT)");
    }
    
    /**
     * Add an agency to database
     * @param reseller_id
     * @param reseller_title
     * @param phone
     * @param mobile
     * @param fax
     * @param city_name
     * @param state_name
     * @return integer represents success ot failure
     */
    public long insert_agency(int reseller_id, String reseller_title, String reseller_owner, int city_id, String address, String phone, String mobile, String fax, String map_image, 
    		String latitude, String longitude, String city_name, String state_name) {
    	// Each argument goes into the column of the same meaning; city_id is stored as an integer
    	// and the rest as text.
    	ContentValues cv = new ContentValues();
    	cv.put(RESELLER_ID, reseller_id);
    	cv.put(RESELLER_TITLE, reseller_title);
    	cv.put(RESELLER_OWNER, reseller_owner);
    	cv.put(CITY_ID, city_id);
    	cv.put(RESELLER_ADDRESS, address);
    	cv.put(RESELLER_PHONE, phone);
    	cv.put(RESELLER_MOBILE, mobile);
    	cv.put(RESELLER_FAX, fax);
    	cv.put(RESELLER_MAP, map_image);
    	cv.put(RESELLER_LATITUDE, latitude);
    	cv.put(RESELLER_LONGITUDE, longitude);
    	cv.put(RESELLER_CITY_NAME, city_name);
    	cv.put(RESELLER_STATE_NAME, state_name);
    	// reseller_id is the table's INTEGER PRIMARY KEY, so inserting an id that already exists
    	// makes db.insert return -1 instead of the new row id.
    	return db.insert(TABLE_RESELLER, null, cv);
    }
    
    /**
     * The table's own autoincrement id is the key, so the same product_id can be inserted twice
     * and both rows remain; isProductSet lets a caller check first. product_q and product_h arrive
     * as strings and pass through the DOUBLE column's REAL affinity, so "12.5" is stored as 12.5,
     * while text that does not look numeric stays text.
     */
    public long insert_product(int product_id, String product_title, int category_id, int usage_id, String product_image, String product_catalog, int product_q_type, int product_h_type, String product_q, String product_h, int product_display, String product_rpm, String product_ph) {
    	ContentValues cv = new ContentValues();
    	cv.put(PRODUCT_ID, product_id);
    	cv.put(PRODUCT_TITLE, product_title);
    	cv.put(CATEGORY_ID, category_id);
    	cv.put(USAGE_ID, usage_id);
    	cv.put(PRODUCT_IMAGE, product_image);
    	cv.put(PRODUCT_CATALOG, product_catalog);
    	cv.put(PRODUCT_Q_TYPE, product_q_type);
    	cv.put(PRODUCT_H_TYPE, product_h_type);
    	cv.put(PRODUCT_Q, product_q);
    	cv.put(PRODUCT_H, product_h);
    	cv.put(PRODUCT_DISPLAY, product_display);
    	cv.put(PRODUCT_RPM, product_rpm);
    	cv.put(PRODUCT_PH, product_ph);
    	// Returns the new row id, or -1 when the insert fails.
    	return db.insert(TABLE_PRODUCT, null, cv);
    }
    
    /**
     * Usage rows get their own autoincrement id, which get_usage returns as the first field and
     * get_usage_id maps back to usage_id; usage_id itself is not unique here.
     */
    public long insert_usage(int usage_id, String usage_title) {
    	ContentValues cv = new ContentValues();
    	cv.put(USAGE_ID, usage_id);
    	cv.put(USAGE_TITLE, usage_title);
    	return db.insert(TABLE_USAGE, null, cv);
    }
    
    /**
     * Empties the usage table by dropping and recreating it. Dropping an AUTOINCREMENT table also
     * resets its sequence, so ids returned by get_usage before the call may later point at
     * different rows.
     */
    public void delete_usage() {
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_USAGE);
        db.execSQL("CREATE TABLE " + TABLE_USAGE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USAGE_ID + " INTEGER, " + USAGE_TITLE + " TEXT)");
    }
    
    /**
     * Discards every product row by dropping and recreating the table; a change to the product
     * columns belongs here as well as in onCreate and delete_db.
     */
    public void delete_product() {
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("CREATE TABLE " + TABLE_PRODUCT + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PRODUCT_ID + " INTEGER, " + PRODUCT_TITLE + " TEXT, " + CATEGORY_ID + " INTEGER, " + USAGE_ID + " INTEGER, " + PRODUCT_IMAGE + " TEXT, " + 
        		PRODUCT_CATALOG + " TEXT, " + PRODUCT_DISPLAY + " INTEGER, " + PRODUCT_RPM + " INTEGER, " + PRODUCT_PH + " TEXT, " +
        		PRODUCT_Q_TYPE + " INTEGER, " + PRODUCT_H_TYPE + " INTEGER, " + PRODUCT_Q + " DOUBLE, " + PRODUCT_H + " DOUBLE)");
    }
    
    /**
     * Discards every category row; category_id stays the primary key of the recreated table.
     */
    public void delete_category() {
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (" + CATEGORY_ID + " INTEGER PRIMARY KEY, " + CATEGORY_TITLE + " TEXT, " + CATEGORY_ICON + " TEXT)");
    }
    
    /**
     * Discards every reseller row; the recreated table keeps reseller_id as its primary key.
     */
    public void delete_reseller() {
    	db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESELLER);
        db.execSQL("CREATE TABLE " + TABLE_RESELLER + " (" + RESELLER_ID + " INTEGER PRIMARY KEY, " + RESELLER_TITLE + " TEXT, " + RESELLER_OWNER + " TEXT, " + CITY_ID + " INTEGER, " + 
        		RESELLER_ADDRESS + " TEXT, " + RESELLER_PHONE + " TEXT, " + RESELLER_MOBILE + " TEXT, " + RESELLER_FAX + " TEXT, " + RESELLER_LATITUDE + " TEXT, " + RESELLER_LONGITUDE + " TEXT, " + 
        		RESELLER_STATE_NAME + " TEXT, " + RESELLER_CITY_NAME + " TEXT, " + RESELLER_MAP + " TEXT)");
    }
    
    /**
     * Each call adds another row holding "true"; isAppStatusSet only tests that at least one row
     * exists.
     */
    public long insert_app_status() {
    	ContentValues cv = new ContentValues();
    	cv.put(APP_STATUS, "true");
    	return db.insert(TABLE_SETTINGS, null, cv);
    }
    
    /**
     * category_id is the primary key, so a repeated id returns -1; isCategorySet(int) lets a
     * caller test first.
     */
    public long insert_category(int category_id, String title, String icon) {
    	ContentValues cv = new ContentValues();
    	cv.put(CATEGORY_ID, category_id);
    	cv.put(CATEGORY_TITLE, title);
    	cv.put(CATEGORY_ICON, icon);
    	return db.insert(TABLE_CATEGORY, null, cv);
    }
    
    /**
     * Counts rows through the cursor; any row at all, whatever it holds, makes this true.
     */
    public boolean isUsageSet() {
    	String selecQuery = "SELECT * FROM " + TABLE_USAGE;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * Maps the autoincrement row id, the first field of get_usage output, back to its usage_id as
     * text. The id is written as a quoted literal, and the integer affinity of the id column still
     * matches it, e.g. '3' finds row 3.
     */
    public String get_usage_id(int id) {
    	String selecQuery = "SELECT " + USAGE_ID + " FROM " + TABLE_USAGE + " WHERE " + ID + " ='" + id + "' LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = null;
        int iId = cursor.getColumnIndex(USAGE_ID);
        cursor.moveToFirst();
        // With LIMIT 1 the loop runs at most once. An empty cursor reports isAfterLast as true, so
        // the loop is skipped and null is returned.
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iId);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * True when the city table holds any row.
     */
    public boolean isCitySet() {
    	String selecQuery = "SELECT * FROM " + TABLE_CITY;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    public boolean isUsageHasRecord(String category_id) {
    	// True when at least one product row carries the given usage_id.
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ?";
		// The string argument meets the INTEGER affinity of usage_id, so "3" is compared as 3.
		Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * True when any product row, counting repeated product_id rows, carries this category_id; the
     * string argument is compared as a number through the column's affinity.
     */
    public boolean isCategoryHasRecord(String category_id) {
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = ?";
		Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * True when the reseller table holds any row.
     */
    public boolean isAgencySet() {
    	String selecQuery = "SELECT * FROM " + TABLE_RESELLER;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * Lets a caller test a reseller_id before insert_agency, whose primary key would reject a
     * repeat; the int is written straight into the SQL.
     */
    public boolean isAgencySet(int reseller_id) {
    	String selecQuery = "SELECT * FROM " + TABLE_RESELLER + " WHERE " + RESELLER_ID + " = " + reseller_id;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * True when the category table holds any row.
     */
    public boolean isCategorySet() {
    	String selecQuery = "SELECT * FROM " + TABLE_CATEGORY;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * True when a category with this primary key exists.
     */
    public boolean isCategorySet(int category_id) {
    	String selecQuery = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + CATEGORY_ID + " = " + category_id;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * product_id is not unique in the product table, so any number of matching rows gives true; a
     * caller can use this to avoid inserting the same product twice.
     */
    public boolean isProductSet(int product_id) {
    	String selecQuery = "SELECT * FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_ID + " = " + product_id;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * Turns true once insert_app_status has written a row; delete_db removes that row and makes it
     * false again.
     */
    public boolean isAppStatusSet() {
    	String selecQuery = "SELECT * FROM " + TABLE_SETTINGS;
		Cursor cursor = db.rawQuery(selecQuery, null);
		if(cursor.getCount() > 0) {
			return true;
		}
		else {
			return false;
		}
    }
    
    /**
     * Get all usages from database
     * @return
     */
    public String get_usage() {
    	// GROUP BY on the unique id merges nothing, so every usage row appears once, in ascending
    	// id order.
    	String selecQuery = "SELECT " + ID + " , " + USAGE_TITLE + " FROM " + TABLE_USAGE + " GROUP BY " + ID + " ORDER BY " + ID + " ASC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = "";
        int iId = cursor.getColumnIndex(ID);
        int iTitle = cursor.getColumnIndex(USAGE_TITLE);
        if (cursor.moveToFirst()) {
	        do {
	        	// The replaceAll below removes the "null" written for a null column and any "null"
	        	// text inside a title. Each row becomes "id/title~", e.g. "1/A~2/B~"; an empty
	        	// table gives "".
	        	result += cursor.getString(iId) + "/" + cursor.getString(iTitle) + "~";
	        } while (cursor.moveToNext());
        }
        result = result.replaceAll("null", "");
        return result;
    }
    
    /**
     * Get all categories from database
     * @return
     */
    public String get_category() {
    	// Each category becomes "id/title~" in ascending category_id; as category_id is the
    	// primary key, GROUP BY merges no rows.
    	String selecQuery = "SELECT " + CATEGORY_ID + " , " + CATEGORY_TITLE + " FROM " + TABLE_CATEGORY + " GROUP BY " + CATEGORY_ID + " ORDER BY " + CATEGORY_ID + " ASC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = "";
        int iId = cursor.getColumnIndex(CATEGORY_ID);
        int iTitle = cursor.getColumnIndex(CATEGORY_TITLE);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getString(iId) + "/" + cursor.getString(iTitle) + "~";
	        } while (cursor.moveToNext());
        }
        // The string starts empty, so an empty table returns "" rather than the "null" text the
        // agency and product readers return.
        result = result.replaceAll("null", "");
        return result;
    }
    
    /**
     * Builds a comma list with a trailing comma, e.g. ids 1, 2 and 5 give "1,2,5,"; an empty table
     * gives "".
     */
    public String get_category_id() {
    	String selecQuery = "SELECT " + CATEGORY_ID + " " + " FROM " + TABLE_CATEGORY + " GROUP BY " + CATEGORY_ID + " ORDER BY " + CATEGORY_ID + " ASC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = "";
        int iId = cursor.getColumnIndex(CATEGORY_ID);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getString(iId) + ",";
	        } while (cursor.moveToNext());
        }
        result = result.replaceAll("null", "");
        return result;
    }
    
    /**
     * GROUP BY collapses repeated product_id rows, so each id appears once in ascending order,
     * e.g. rows with 4, 4 and 9 give "4,9,".
     */
    public String get_product_id() {
    	String selecQuery = "SELECT " + PRODUCT_ID + " " + " FROM " + TABLE_PRODUCT + " GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " ASC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = "";
        int iId = cursor.getColumnIndex(PRODUCT_ID);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getString(iId) + ",";
	        } while (cursor.moveToNext());
        }
        result = result.replaceAll("null", "");
        return result;
    }
    
    /**
     * Get all the agencies from database
     * @return
     */
    public String get_agency() {
    	// Newest reseller_id first. Each row becomes twelve fields joined by a backtick and ended
    	// by "~": title, city id, address, phone, mobile, fax, state, city name, map, owner,
    	// latitude and longitude, in the order of the concatenation rather than the SELECT list.
    	String selecQuery = "SELECT " + RESELLER_TITLE + " , " + CITY_ID + " , " + RESELLER_ADDRESS + " , " + RESELLER_PHONE + " , " + RESELLER_MOBILE + " , " + RESELLER_FAX + " , " + RESELLER_STATE_NAME + " , " + RESELLER_CITY_NAME + " , " + RESELLER_MAP + " , " + RESELLER_OWNER + 
    			" , " + RESELLER_LATITUDE + " , " + RESELLER_LONGITUDE + " " +
    			" FROM " + TABLE_RESELLER + " ORDER BY " + RESELLER_ID + " DESC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        // result starts as null. When no row is read it stays null and the method returns the text
        // "null". Otherwise the first concatenation prints the null reference as "null" ahead of
        // the first row, and the replaceAll below strips it together with NULL columns.
        String result = null;
        int iTitle = cursor.getColumnIndex(RESELLER_TITLE);
        int iCity = cursor.getColumnIndex(CITY_ID);
        int iAdderss = cursor.getColumnIndex(RESELLER_ADDRESS);
        int iPhone = cursor.getColumnIndex(RESELLER_PHONE);
        int iMobile = cursor.getColumnIndex(RESELLER_MOBILE);
        int iFax = cursor.getColumnIndex(RESELLER_FAX);
        int iState = cursor.getColumnIndex(RESELLER_STATE_NAME);
        int iCityName = cursor.getColumnIndex(RESELLER_CITY_NAME);
        int iMap = cursor.getColumnIndex(RESELLER_MAP);
        int iOwner = cursor.getColumnIndex(RESELLER_OWNER);
        int iLat = cursor.getColumnIndex(RESELLER_LATITUDE);
        int iLong = cursor.getColumnIndex(RESELLER_LONGITUDE);
        if (cursor.moveToFirst()) {
	        do {
	        	// getInt is used for city_id so it prints as a whole number such as 12; every
	        	// other field is printed as its stored text.
	        	result += cursor.getString(iTitle) + "`" + cursor.getInt(iCity) + "`" + cursor.getString(iAdderss) + "`" + cursor.getString(iPhone) + "`" + cursor.getString(iMobile) + 
	        			"`" + cursor.getString(iFax) + "`" + cursor.getString(iState) + "`" + cursor.getString(iCityName) + "`" + cursor.getString(iMap) + "`" + cursor.getString(iOwner) +
	        			"`" + cursor.getString(iLat) + "`" + cursor.getString(iLong) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	// An empty result is therefore the four-letter text "null", never a Java null, while
        	// any real row ends with "~".
        	result = "null";
        }
        return result;
    }
    
    /**
     * Get all the agencies from database by city id
     * @param city_id
     * @return
     */
    public String get_agency_by_city(int city_id) {
    	// Eight fields per row: title, city id, address, phone, fax, state, city name and map.
    	// Mobile, owner and coordinates are left out, so code that splits this output must expect
    	// a different field count than for get_agency.
    	String selecQuery = "SELECT " + RESELLER_TITLE + " , " + CITY_ID + " , " + RESELLER_ADDRESS + " , " + RESELLER_PHONE + " , " + RESELLER_FAX + " , " + RESELLER_STATE_NAME + " , " + RESELLER_CITY_NAME + " , " + RESELLER_MAP + " FROM " + TABLE_RESELLER + " WHERE " + CITY_ID + " = " + city_id + " ORDER BY " + RESELLER_ID + " DESC";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = null;
        int iTitle = cursor.getColumnIndex(RESELLER_TITLE);
        int iCity = cursor.getColumnIndex(CITY_ID);
        int iAdderss = cursor.getColumnIndex(RESELLER_ADDRESS);
        int iPhone = cursor.getColumnIndex(RESELLER_PHONE);
        int iFax = cursor.getColumnIndex(RESELLER_FAX);
        int iState = cursor.getColumnIndex(RESELLER_STATE_NAME);
        int iCityName = cursor.getColumnIndex(RESELLER_CITY_NAME);
        int iMap = cursor.getColumnIndex(RESELLER_MAP);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getString(iTitle) + "`" + cursor.getInt(iCity) + "`" + cursor.getString(iAdderss) + "`" + cursor.getString(iPhone) + 
	        			"`" + cursor.getString(iFax) + "`" + cursor.getString(iState) + "`" + cursor.getString(iCityName) + "`" + cursor.getString(iMap) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	result = "null";
        }
        return result;
    }
    
    /**
     * Get all the agencies from database by city name
     * @param city_name
     * @return
     */
    public String get_agency_by_city(String city_name) {
    	// Same twelve-field layout and order as get_agency, limited to resellers whose stored city
    	// name contains the argument.
    	String selecQuery = "SELECT " + RESELLER_TITLE + " , " + CITY_ID + " , " + RESELLER_ADDRESS + " , " + RESELLER_PHONE + " , " + RESELLER_MOBILE + " , " + 
    	RESELLER_FAX + " , " + RESELLER_STATE_NAME + " , " + RESELLER_CITY_NAME + " , " + RESELLER_MAP + " , " + RESELLER_OWNER + " , " + RESELLER_LATITUDE + " , " + RESELLER_LONGITUDE + " FROM " + TABLE_RESELLER + " WHERE " + RESELLER_CITY_NAME + " LIKE ? ORDER BY " + RESELLER_ID + " DESC";
        // The wildcards wrap the bound value, so "ab" matches any city name containing "ab".
        // SQLite's LIKE ignores ASCII case, and a % or _ inside city_name also acts as a wildcard.
        Cursor cursor = db.rawQuery(selecQuery, new String[] { "%" + city_name + "%" });
        String result = null;
        int iTitle = cursor.getColumnIndex(RESELLER_TITLE);
        int iCity = cursor.getColumnIndex(CITY_ID);
        int iAdderss = cursor.getColumnIndex(RESELLER_ADDRESS);
        int iPhone = cursor.getColumnIndex(RESELLER_PHONE);
        int iMobile = cursor.getColumnIndex(RESELLER_MOBILE);
        int iFax = cursor.getColumnIndex(RESELLER_FAX);
        int iState = cursor.getColumnIndex(RESELLER_STATE_NAME);
        int iCityName = cursor.getColumnIndex(RESELLER_CITY_NAME);
        int iMap = cursor.getColumnIndex(RESELLER_MAP);
        int iOwner = cursor.getColumnIndex(RESELLER_OWNER);
        int iLat = cursor.getColumnIndex(RESELLER_LATITUDE);
        int iLong = cursor.getColumnIndex(RESELLER_LONGITUDE);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getString(iTitle) + "`" + cursor.getInt(iCity) + "`" + cursor.getString(iAdderss) + "`" + cursor.getString(iPhone) + "`" + cursor.getString(iMobile) + 
	        			"`" + cursor.getString(iFax) + "`" + cursor.getString(iState) + "`" + cursor.getString(iCityName) + "`" + cursor.getString(iMap) + "`" + cursor.getString(iOwner) +
	        			"`" + cursor.getString(iLat) + "`" + cursor.getString(iLong) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	result = "null";
        }
        return result;
    }
    
    /**
     * Get all the productd from database by category_id
     * @param category_id
     * @return
     */
    public String get_product_by_category(int category_id) {
    	String selecQuery = "";
    	// The four branches differ only in which of product_rpm and product_ph are constrained; a
    	// filter value of "all" drops its condition.
    	if(G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		// GROUP BY product_id returns one row per product even when product_id repeats; SQLite
    		// picks which of the repeated rows supplies the other columns.
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_IMAGE + " , " + PRODUCT_CATALOG + " , " + PRODUCT_Q_TYPE + " , " + 
        	PRODUCT_H_TYPE + " , " + PRODUCT_Q + " , " + PRODUCT_H + " , " + PRODUCT_DISPLAY + " FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = " + category_id + " GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " DESC";
    	}
    	else if(G.productRPM.equals("all") && !G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_IMAGE + " , " + PRODUCT_CATALOG + " , " + PRODUCT_Q_TYPE + " , " + 
        	PRODUCT_H_TYPE + " , " + PRODUCT_Q + " , " + PRODUCT_H + " , " + PRODUCT_DISPLAY + 
        	" FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = " + category_id + " AND " + PRODUCT_PH + " = ? " + 
        	" GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " DESC";
    	}
    	else if(!G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_IMAGE + " , " + PRODUCT_CATALOG + " , " + PRODUCT_Q_TYPE + " , " + 
        	PRODUCT_H_TYPE + " , " + PRODUCT_Q + " , " + PRODUCT_H + " , " + PRODUCT_DISPLAY + 
        	" FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = " + category_id + " AND " + PRODUCT_RPM + " = ? " + 
        	" GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " DESC";
    	}
    	else {
    		// With both filters set, the product_rpm placeholder comes before product_ph, matching
    		// withFilters, which appends G.productRPM before G.productFAZ.
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_IMAGE + " , " + PRODUCT_CATALOG + " , " + PRODUCT_Q_TYPE + " , " + 
        	PRODUCT_H_TYPE + " , " + PRODUCT_Q + " , " + PRODUCT_H + " , " + PRODUCT_DISPLAY + 
        	" FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = " + category_id + " AND " + PRODUCT_RPM + " = ? AND " + PRODUCT_PH + " = ? " + 
        	" GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " DESC";
    	}
        // With no arguments withFilters returns only the active filter values, e.g. productRPM
        // "all" and productFAZ "3" give {"3"} for the single product_ph placeholder, and both
        // "all" give an empty array.
        Cursor cursor = db.rawQuery(selecQuery, withFilters());
        String result = null;
        int iId = cursor.getColumnIndex(PRODUCT_ID);
        int iTitle = cursor.getColumnIndex(PRODUCT_TITLE);
        int iCategory = cursor.getColumnIndex(CATEGORY_ID);
        int iImage = cursor.getColumnIndex(PRODUCT_IMAGE);
        int iCatalog = cursor.getColumnIndex(PRODUCT_CATALOG);
        int iQ_Type = cursor.getColumnIndex(PRODUCT_Q_TYPE);
        int iH_Type = cursor.getColumnIndex(PRODUCT_H_TYPE);
        int iQ = cursor.getColumnIndex(PRODUCT_Q);
        int iH = cursor.getColumnIndex(PRODUCT_H);
        int iDisplay = cursor.getColumnIndex(PRODUCT_DISPLAY);
        if (cursor.moveToFirst()) {
	        do {
	        	// Ten fields per row: id, title, category id, image, catalog, q type, h type, q, h
	        	// and display. q and h are read with getString, so a stored 12.5 prints as "12.5".
	        	result += cursor.getInt(iId) + "`" + cursor.getString(iTitle) + "`" + cursor.getInt(iCategory) + "`" + cursor.getString(iImage) + "`" + cursor.getString(iCatalog) + 
	        			"`" + cursor.getInt(iQ_Type) + "`" + cursor.getInt(iH_Type) + "`" + cursor.getString(iQ) + "`" + cursor.getString(iH) + "`" + cursor.getInt(iDisplay) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	result = "null";
        }
        return result;
    }
    
    /**
     * Get all the products form database by title
     * @param title
     * @return
     */
    public String get_product_by_title(String title) {
    	// The title match is a substring LIKE, e.g. "50" finds every title containing "50". Rows
    	// are grouped per product_id and listed highest id first in the same ten-field layout as
    	// get_product_by_category, with no rpm or ph filter.
    	String selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_IMAGE + " , " + PRODUCT_CATALOG + " , " + PRODUCT_Q_TYPE + " , " + 
    	PRODUCT_H_TYPE + " , " + PRODUCT_Q + " , " + PRODUCT_H + " , " + PRODUCT_DISPLAY + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_TITLE + " LIKE ? GROUP BY " + PRODUCT_ID + " ORDER BY " + PRODUCT_ID + " DESC";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { "%" + title + "%" });
        String result = null;
        int iId = cursor.getColumnIndex(PRODUCT_ID);
        int iTitle = cursor.getColumnIndex(PRODUCT_TITLE);
        int iCategory = cursor.getColumnIndex(CATEGORY_ID);
        int iImage = cursor.getColumnIndex(PRODUCT_IMAGE);
        int iCatalog = cursor.getColumnIndex(PRODUCT_CATALOG);
        int iQ_Type = cursor.getColumnIndex(PRODUCT_Q_TYPE);
        int iH_Type = cursor.getColumnIndex(PRODUCT_H_TYPE);
        int iQ = cursor.getColumnIndex(PRODUCT_Q);
        int iH = cursor.getColumnIndex(PRODUCT_H);
        int iDisplay = cursor.getColumnIndex(PRODUCT_DISPLAY);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getInt(iId) + "`" + cursor.getString(iTitle) + "`" + cursor.getInt(iCategory) + "`" + cursor.getString(iImage) + "`" + cursor.getString(iCatalog) + 
	        			"`" + cursor.getInt(iQ_Type) + "`" + cursor.getInt(iH_Type) + "`" + cursor.getString(iQ) + "`" + cursor.getString(iH) + "`" + cursor.getInt(iDisplay) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	result = "null";
        }
        return result;
    }
    
    /**
     * Get all the products form database by id
     * @param id
     * @return
     */
    public String get_product_by_id(int id) {
    	// No GROUP BY here, so a product_id stored in several rows yields several five-field
    	// entries: id, title, category id, q and h.
    	String selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_TITLE + " , " + CATEGORY_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_ID + " = " + id;
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = null;
        int iId = cursor.getColumnIndex(PRODUCT_ID);
        int iTitle = cursor.getColumnIndex(PRODUCT_TITLE);
        int iCategory = cursor.getColumnIndex(CATEGORY_ID);
        int iQ = cursor.getColumnIndex(PRODUCT_Q);
        int iH = cursor.getColumnIndex(PRODUCT_H);
        if (cursor.moveToFirst()) {
	        do {
	        	result += cursor.getInt(iId) + "`" + cursor.getString(iTitle) + "`" + cursor.getInt(iCategory) + "`" + cursor.getString(iQ) + "`" + cursor.getString(iH) + "~";
	        } while (cursor.moveToNext());
        }
        if(result != null) {
        	result = result.replaceAll("null", "");
        }
        else {
        	result = "null";
        }
        return result;
    }
    
    /**
     * return the name of the city based on city id
     * @param id
     * @return
     */
    public String get_city_string(int id) {
    	// Returns the city title for the id, or null when none matches; the quoted id still
    	// matches the integer key through numeric affinity.
    	String selecQuery = "SELECT " + CITY_TITLE + " FROM " + TABLE_CITY + " WHERE " + CITY_ID + " ='" + id + "' LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = null;
        int iCity = cursor.getColumnIndex(CITY_TITLE);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iCity);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return quantity type
     * @param category_id
     * @return
     */
    public int get_q_type(String category_id) {
    	// The argument is compared with usage_id. The q type of the row with the smallest
    	// product_id is returned, or 0 when no product has that usage.
    	String selecQuery = "SELECT " + PRODUCT_Q_TYPE + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_ID + " ASC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        int result = 0;
        int iQ_type = cursor.getColumnIndex(PRODUCT_Q_TYPE);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getInt(iQ_type);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return high type
     * @param category_id
     * @return
     */
    public int get_h_type(String category_id) {
    	// Same lookup as get_q_type for the h type: first row by product_id within the usage, or 0
    	// when there is none.
    	String selecQuery = "SELECT " + PRODUCT_H_TYPE + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_ID + " ASC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        int result = 0;
        int iH_type = cursor.getColumnIndex(PRODUCT_H_TYPE);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getInt(iH_type);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return lowest q
     * @param category_id
     * @return
     */
    public String get_lowest_q(String category_id) {
    	// Returns the smallest q among products of this usage as text, e.g. stored 8.0 and 12.5
    	// give "8.0", or null when none exists. SQLite sorts NULL before any number, so a product
    	// with no q makes the result null.
    	String selecQuery = "SELECT " + PRODUCT_Q + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_Q + " ASC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        String result = null;
        int iQ = cursor.getColumnIndex(PRODUCT_Q);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iQ);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return lowest h
     * @param category_id
     * @return
     */
    public String get_lowest_h(String category_id) {
    	// Smallest h within the usage, as text; as with get_lowest_q, a row whose h is NULL sorts
    	// first and yields null.
    	String selecQuery = "SELECT " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_H + " ASC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        String result = null;
        int iH = cursor.getColumnIndex(PRODUCT_H);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iH);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return highest q
     * @param category_id
     * @return
     */
    public String get_highest_q(String category_id) {
    	// Largest q within the usage. A descending sort puts NULLs last, so they only show up when
    	// every matching q is NULL.
    	String selecQuery = "SELECT " + PRODUCT_Q + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_Q + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        String result = null;
        int iQ = cursor.getColumnIndex(PRODUCT_Q);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iQ);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * return highest h
     * @param category_id
     * @return
     */
    public String get_highest_h(String category_id) {
    	// Largest h within the usage as text, or null when no product has the usage.
    	String selecQuery = "SELECT " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? ORDER BY " + PRODUCT_H + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id });
        String result = null;
        int iH = cursor.getColumnIndex(PRODUCT_H);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iH);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * Get category name by its id
     * @param id
     * @return
     */
    public String get_category_string(int id) {
    	// Returns the category title, or null when no category has this id.
    	String selecQuery = "SELECT " + CATEGORY_TITLE + " FROM " + TABLE_CATEGORY + " WHERE " + CATEGORY_ID + " ='" + id + "' LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, null);
        String result = null;
        int iTitle = cursor.getColumnIndex(CATEGORY_TITLE);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getString(iTitle);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * Get all category icons
     * @return
     */
    public String[] getCategoryIcons() {
    	// The query sets no order, so code that pairs these icons with get_category output relies
    	// on SQLite's scan order; a NULL icon becomes a null array element.
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + CATEGORY_ICON + " FROM " + TABLE_CATEGORY;
		Cursor cursor = db.rawQuery(selecQuery, null);
		int iIcon = cursor.getColumnIndex(CATEGORY_ICON);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iIcon));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Get city id from city names
     * @param name
     * @return
     */
    public int get_city_id(String name) {
    	// Exact title match, first match only; returns 0 when no city has that title.
    	// String.valueOf turns a null name into the text "null", which is then searched as a
    	// title.
    	String selecQuery = "SELECT " + CITY_ID + " FROM " + TABLE_CITY + " WHERE " + CITY_TITLE + " = ? LIMIT 1";
        Cursor cursor = db.rawQuery(selecQuery, new String[] { String.valueOf(name) });
        int result = 0;
        int iCityId = cursor.getColumnIndex(CITY_ID);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {  
        	result = cursor.getInt(iCityId);	    	       
	    	cursor.moveToNext();
        }
        return result;
    }
    
    /**
     * Lists, by ascending product id, every product of the given usage whose q equals the request
     * exactly and whose type codes match. The type codes are written into the SQL as integers,
     * while the usage and q are bound.
     */
    public String[] searchPump1(int q_type, int h_type, String q, String category_id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + USAGE_ID + " = ? AND " + PRODUCT_Q_TYPE + " = " + q_type + " AND " + 
    			PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_Q + " = ? ORDER BY " + PRODUCT_ID + " ASC";
		Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id, q });
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Among the comma-separated product ids in id, returns at most one: the lowest product id
     * whose h equals h exactly and whose type codes match.
     */
    public String[] searchPump2(int q_type, int h_type, String h, String id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_Q_TYPE + " = " + q_type + " AND " + 
    			PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_H + " = ? AND " + PRODUCT_ID + " IN (" + inPlaceholders(id) + ") ORDER BY " + PRODUCT_ID + " ASC LIMIT 1";
		// inPlaceholders and idArgs split id the same way, so the number of ? marks equals the
		// number of bound ids. For example, h "20" and id "3,7,9" bind {"20","3","7","9"} to "h =
		// ? AND product_id IN (?,?,?)".
		Cursor cursor = db.rawQuery(selecQuery, idArgs(h, id));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Picks, from the listed ids, the product whose h is the smallest value strictly above h. With
     * h values 10, 15 and 20 for ids 3, 7 and 9 and h "12", it returns {"7"}; an empty array means
     * none is higher.
     */
    public String[] searchPumpCurrent(int q_type, int h_type, String h, String id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_Q_TYPE + " = " + q_type + " AND " + 
    			PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_H + " > ? AND " + PRODUCT_ID + " IN (" + inPlaceholders(id) + ") ORDER BY " + PRODUCT_H + " ASC LIMIT 1";
		Cursor cursor = db.rawQuery(selecQuery, idArgs(h, id));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * The largest h strictly below the given h among the listed ids, so the same example returns
     * {"3"}; an empty array means none is lower.
     */
    public String[] searchPumpNext(int q_type, int h_type, String h, String id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_Q_TYPE + " = " + q_type + " AND " + 
    			PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_H + " < ? AND " + PRODUCT_ID + " IN (" + inPlaceholders(id) + ") ORDER BY " + PRODUCT_H + " DESC LIMIT 1";
		Cursor cursor = db.rawQuery(selecQuery, idArgs(h, id));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Uses the same condition and order as searchPumpCurrent, so equal arguments return the same
     * id; the example above again gives {"7"}.
     */
    public String[] searchPumpPrev(int q_type, int h_type, String h, String id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_Q_TYPE + " = " + q_type + " AND " + 
    			PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_H + " > ? AND " + PRODUCT_ID + " IN (" + inPlaceholders(id) + ") ORDER BY " + PRODUCT_H + " ASC LIMIT 1";
		Cursor cursor = db.rawQuery(selecQuery, idArgs(h, id));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Search in database to find proper pump id
     * @param q_type
     * @param h_type
     * @param q
     * @param h
     * @param category_id
     * @return
     */
    public String[] searchPump(int q_type, int h_type, String q, String h, String category_id){
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery;
    	// Every branch fixes category_id to 4 and excludes rows whose product_display is 1; the
    	// category_id argument is bound to usage_id. q and h must match exactly, compared as
    	// numbers through the columns' REAL affinity.
    	if(G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + PRODUCT_Q + " = ? AND " + PRODUCT_H + " = ? AND " + 
	    			CATEGORY_ID + " = 4 ";
    	}
    	else if(G.productRPM.equals("all") && !G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + PRODUCT_Q + " = ? AND " + PRODUCT_H + " = ? AND " + 
	    			CATEGORY_ID + " = 4 AND " + PRODUCT_PH + " = ? ";
    	}
    	else if(!G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + PRODUCT_Q + " = ? AND " + PRODUCT_H + " = ? AND " + 
	    			CATEGORY_ID + " = 4 AND " + PRODUCT_RPM + " = ? ";
    	}
    	else {
    		selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + PRODUCT_Q + " = ? AND " + PRODUCT_H + " = ? AND " + 
	    			CATEGORY_ID + " = 4 AND " + PRODUCT_RPM + " = ? AND " + PRODUCT_PH + " = ? ";
    	}
		// withFilters puts usage, q and h first for the three fixed placeholders, then any rpm and
		// ph values in the order the chosen branch declares them. For example, usage "2", q "10",
		// h "20" with only an RPM filter "x" binds {"2","10","20","x"}.
		Cursor cursor = db.rawQuery(selecQuery, withFilters(category_id, q, h));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Here category_id is matched against the category column, with no rpm, ph or display filter.
     * Every product with both q and h at or above the request and matching type codes is listed by
     * ascending id.
     */
    public String[] searchPumpUp(int q_type, int h_type, String q, String h, String category_id) {
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = ? AND " + 
    			PRODUCT_Q_TYPE + " = " + q_type + " AND " + PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_Q + " >= ? AND " + PRODUCT_H + " >= ? ORDER BY " + PRODUCT_ID + " ASC";
		Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id, q, h });
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }
    
    /**
     * Collects every product of the usage not marked display 1 whose q and h are at least the
     * requested values, each paired with its straight-line distance to the request. The list is
     * not sorted by distance.
     */
    public ArrayList<StructPumps> searchPumpUpArray(int q_type, int h_type, String q, String h, String category_id) {
    	ArrayList<StructPumps> resultList = new ArrayList<StructPumps>();
    	String selecQuery;
    	if(G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_Q + " >= ? AND " + PRODUCT_H + " >= ?";
    	}
    	else if(G.productRPM.equals("all") && !G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_Q + " >= ? AND " + PRODUCT_H + " >= ? AND " + PRODUCT_PH + " = ? ";
    	}
    	else if(!G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_Q + " >= ? AND " + PRODUCT_H + " >= ? AND " + PRODUCT_RPM + " = ? ";
    	}
    	else {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_Q + " >= ? AND " + PRODUCT_H + " >= ? AND " + PRODUCT_RPM + " = ? AND " + PRODUCT_PH + " = ? ";
    	}
		// Binds usage, q and h in placeholder order, followed by the active rpm and ph filter
		// values.
		Cursor cursor = db.rawQuery(selecQuery, withFilters(category_id, q, h));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		int iProductQ = cursor.getColumnIndex(PRODUCT_Q);
		int iProductH = cursor.getColumnIndex(PRODUCT_H);
		if (cursor.moveToFirst()) {
			StructPumps structPumps;
			double distance;
	        do {
	        	structPumps = new StructPumps();
	        	// Euclidean distance in the q-h plane: request q "10", h "20" and a row at q 13, h
	        	// 24 give sqrt(9 + 16) = 5.0. Float.valueOf throws NumberFormatException when q or
	        	// h is not a number, though only once a row is read.
	        	distance = Math.sqrt(Math.pow(Float.valueOf(q) - cursor.getFloat(iProductQ), 2) + Math.pow(Float.valueOf(h) - cursor.getFloat(iProductH), 2));
	        	structPumps.id = cursor.getInt(iProductId);
	        	structPumps.distance = distance;
	        	resultList.add(structPumps);
	        } while (cursor.moveToNext());
        }
		return resultList;
    }
    
    /**
     * The counterpart below the request: q and h at most the requested values, excluding the
     * product upId, with the same display and filter rules.
     */
    public ArrayList<StructPumps> searchPumpDownArray(int q_type, int h_type, String q, String h, String upId, String category_id) {
    	ArrayList<StructPumps> resultList = new ArrayList<StructPumps>();
    	String selecQuery;
    	if(G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_ID + " != ? AND " + PRODUCT_Q + " <= ? AND " + PRODUCT_H + " <= ?";
    	}
    	else if(G.productRPM.equals("all") && !G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_ID + " != ? AND " + PRODUCT_Q + " <= ? AND " + PRODUCT_H + " <= ? AND " + PRODUCT_PH + " = ? ";
    	}
    	else if(!G.productRPM.equals("all") && G.productFAZ.equals("all")) {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_ID + " != ? AND " + PRODUCT_Q + " <= ? AND " + PRODUCT_H + " <= ? AND " + PRODUCT_RPM + " = ? ";
    	}
    	else {
    		selecQuery = "SELECT " + PRODUCT_ID + " , " + PRODUCT_Q + " , " + PRODUCT_H + " FROM " + TABLE_PRODUCT + " WHERE " + PRODUCT_DISPLAY + " != 1  AND " + USAGE_ID + " = ? AND " + 
    	    			PRODUCT_ID + " != ? AND " + PRODUCT_Q + " <= ? AND " + PRODUCT_H + " <= ? AND " + PRODUCT_RPM + " = ? AND " + PRODUCT_PH + " = ? ";
    	}
		
		// The bind order follows the placeholders: usage, excluded id, q, h, then any filter
		// values. For example, usage "2", upId "7", q "10", h "20" with no filters gives
		// {"2","7","10","20"}.
		Cursor cursor = db.rawQuery(selecQuery, withFilters(category_id, upId, q, h));
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		int iProductQ = cursor.getColumnIndex(PRODUCT_Q);
		int iProductH = cursor.getColumnIndex(PRODUCT_H);
		if (cursor.moveToFirst()) {
			StructPumps structPumps;
			double distance;
	        do {
	        	structPumps = new StructPumps();
	        	// Same distance formula; a row at q 6, h 17 for a request of 10, 20 scores sqrt(16
	        	// + 9) = 5.0.
	        	distance = Math.sqrt(Math.pow(Float.valueOf(q) - cursor.getFloat(iProductQ), 2) + Math.pow(Float.valueOf(h) - cursor.getFloat(iProductH), 2));
	        	structPumps.id = cursor.getInt(iProductId);
	        	structPumps.distance = distance;
	        	resultList.add(structPumps);
	        } while (cursor.moveToNext());
        }
		return resultList;
    }
    
    /**
     * Like searchPumpUp but below the request, excluding upId and listing ids highest first; the
     * category column and type codes must match.
     */
    public String[] searchPumpDown(int q_type, int h_type, String q, String h, String upId, String category_id) {
    	ArrayList<String> resultList = new ArrayList<String>();
    	String selecQuery = "SELECT " + PRODUCT_ID + " FROM " + TABLE_PRODUCT + " WHERE " + CATEGORY_ID + " = ? AND " + 
    			PRODUCT_Q_TYPE + " = " + q_type + " AND " + PRODUCT_H_TYPE + " = " + h_type + " AND " + PRODUCT_ID + " != ? AND " + PRODUCT_Q + " <= ? AND " + PRODUCT_H + " <= ? ORDER BY " + PRODUCT_ID + " DESC";
		Cursor cursor = db.rawQuery(selecQuery, new String[] { category_id, upId, q, h });
		int iProductId = cursor.getColumnIndex(PRODUCT_ID);
		if (cursor.moveToFirst()) {
	        do {
	        	resultList.add(cursor.getString(iProductId));
	        } while (cursor.moveToNext());
        }
        return resultList.toArray(new String[resultList.size()]);
    }

    /**
     * Appends G.productRPM, then G.productFAZ, skipping any equal to "all". The caller's query
     * branch and this call both read those two fields, so they must not change in between, or the
     * placeholder count and bound values would disagree.
     */
    private static String[] withFilters(String... values) {
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(values));
        if (!G.productRPM.equals("all")) {
            args.add(G.productRPM);
        }
        if (!G.productFAZ.equals("all")) {
            args.add(G.productFAZ);
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * Produces one ? per comma-separated entry, e.g. "3,7,9" gives "?,?,?". String.split drops
     * trailing empty entries, so "3,7," counts as two, the same count idArgs produces.
     */
    private static String inPlaceholders(String ids) {
        int count = ids.split(",").length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Puts first ahead of the trimmed ids, e.g. ("20", "3, 7") gives {"20","3","7"}, matching the
     * placeholder order "h ? then IN (?,?)".
     */
    private static String[] idArgs(String first, String ids) {
        String[] parts = ids.split(",");
        String[] args = new String[parts.length + 1];
        args[0] = first;
        for (int i = 0; i < parts.length; i++) {
            args[i + 1] = parts[i].trim();
        }
        return args;
    }

    /**
     * class to help connect and create a data base
     */
    private static class DbHelper extends SQLiteOpenHelper {
    	
        /**
         * Passes a null cursor factory, so the platform's default cursors are used.
         */
        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist and creates all six tables empty;
         * the table definitions are also spelled out in delete_db and the delete_* methods.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " ("+ APP_STATUS + " TEXT)");
        	db.execSQL("CREATE TABLE " + TABLE_CITY + " (" + CITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CITY_TITLE + " TEXT, " + PRODUCT_ID + " INTEGER, " + FLAG + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_RESELLER + " (" + RESELLER_ID + " INTEGER PRIMARY KEY, " + RESELLER_TITLE + " TEXT, " + RESELLER_OWNER + " TEXT, " + CITY_ID + " INTEGER, " + 
            		RESELLER_ADDRESS + " TEXT, " + RESELLER_PHONE + " TEXT, " + RESELLER_MOBILE + " TEXT, " + RESELLER_FAX + " TEXT, " + RESELLER_LATITUDE + " TEXT, " + RESELLER_LONGITUDE + " TEXT, " + 
            		RESELLER_STATE_NAME + " TEXT, " + RESELLER_CITY_NAME + " TEXT, " + RESELLER_MAP + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CATEGORY + " (" + CATEGORY_ID + " INTEGER PRIMARY KEY, " + CATEGORY_TITLE + " TEXT, " + CATEGORY_ICON + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_PRODUCT + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PRODUCT_ID + " INTEGER, " + PRODUCT_TITLE + " TEXT, " + CATEGORY_ID + " INTEGER, " + USAGE_ID + " INTEGER, " + PRODUCT_IMAGE + " TEXT, " + 
            		PRODUCT_CATALOG + " TEXT, " + PRODUCT_DISPLAY + " INTEGER, " + PRODUCT_RPM + " TEXT, " + PRODUCT_PH + " TEXT, " +  
            		PRODUCT_Q_TYPE + " INTEGER, " + PRODUCT_H_TYPE + " INTEGER, " + PRODUCT_Q + " DOUBLE, " + PRODUCT_H + " DOUBLE)");
            db.execSQL("CREATE TABLE " + TABLE_USAGE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USAGE_ID + " INTEGER, " + USAGE_TITLE + " TEXT)");
        }

        /**
         * Keeps no data: every table is dropped regardless of oldVersion, then onCreate rebuilds
         * them empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESELLER);
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_USAGE);
        	onCreate(db);
        }
    }
}
