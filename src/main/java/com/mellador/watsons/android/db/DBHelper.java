/*
 * Defines the on-device SQLite schema: two tables with the same item columns keyed by item_id, all
 * stored as text, and a receiver table keyed by an autoincrementing integer id. The framework
 * calls onCreate when the file is first created and onUpgrade when the stored version is lower
 * than DB_VERSION.
 */
package com.mellador.watsons.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "watson.db";
	
	/**
	 * Raising this number makes the framework run onUpgrade on existing installs the next time the
	 * database is opened.
	 */
	public static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS collection(item_id text primary key,"
					+"sku_code text, item_name text,"
					+"origein_price text, actual_price text, "
					+"item_image text,item_score text, quantity text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS shoppingcart(item_id text primary key,"
					+"sku_code text, item_name text,"
					+"origein_price text, actual_price text, "
					+"item_image text,item_score text, quantity text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS receiverinfo(id Integer primary key autoincrement, "
				+"receiver_name text,receiver_state text, receiver_city text,receiver_district text, receiver_address text,"
				+"receiver_zip text, receiver_phone text, receiver_mobile text,receiver_email text, receiver_id Integer)" );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only the two item tables are dropped; receiverinfo rows survive because the IF NOT
		// EXISTS clause in onCreate leaves that table untouched.
		db.execSQL("DROP TABLE IF EXISTS collection");
		db.execSQL("DROP TABLE IF EXISTS shoppingcart");
		onCreate(db);
	}
	
}
