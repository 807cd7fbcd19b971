/*
 * Provides one shared SQLite open helper for the database "mzyw.db" at schema version 3, and both
 * DAOs reach their tables through it. onCreate builds the download table, which holds per-thread
 * download progress, and the useraccount table, which holds saved user profiles. On a version
 * change only useraccount is dropped and rebuilt, so stored accounts are discarded while the
 * download table is left as it is.
 */
package com.ralreria.center.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Cached helper, null until the first getInstance call creates it.
	 */
	public static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "mzyw.db", null, 3);
	}

	/**
	 * Synchronized on the class so that two threads calling at once cannot build two helpers. Only
	 * the first caller's context is used, and any context passed after that is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context);

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row stores one thread's part of a download URL: its start and end bounds and how
		// far it has finished, plus display data for the item.
		db.execSQL("create table download("
				+ "id integer primary key autoincrement," + "threadId Integer,"
				+ "downloadurl text," + "gamename text," + "picurl text,"
				+ "conturl text," + "packagename text," + "start Long,"
				+ "end Long, " + "finished Long)");
		
		db.execSQL("create table useraccount("
				+ "_id integer primary key autoincrement,"
				+ "mUserIcon text," 
				+ "mUserId text,"
				+ "mAccount text,"
				+ "psd text,"
				+ "mPhoneNum text,"
				+ "bindstatus text,"
				+ "level integer,"
				+ "mzAccount integer," 
				+ "onlyAccount integer," 
				+ "goldAccount integer,"
				+ "point integer,"
				+ "upgradePoint integer,"
				+ "indexnum Integer,"
				+ "loginDate Long,"
				+ "receivedAddress text,"
				+ "nickName text,"
				+ "gender integer,"
				+ "signature text,"
				+ "identityCard text,"
				+ "signInToday integer,"
				+ "signInWhatDay integer,"
				+ "realName text,"
				+ "consignee text,"
				+ "contactNo text,"
				+ "background text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first lets the same create statement run whether or not the table already
		// exists. Any existing account rows are lost.
		db.execSQL("drop table if exists useraccount");
		db.execSQL("create table useraccount("
				+ "_id integer primary key autoincrement,"
				+ "mUserIcon text," 
				+ "mUserId text,"
				+ "mAccount text,"
				+ "psd text,"
				+ "mPhoneNum text,"
				+ "bindstatus text,"
				+ "level integer,"
				+ "mzAccount integer," 
				+ "onlyAccount integer," 
				+ "goldAccount integer,"
				+ "point integer,"
				+ "upgradePoint integer,"
				+ "indexnum Integer,"
				+ "loginDate Long,"
				+ "receivedAddress text,"
				+ "nickName text,"
				+ "gender integer,"
				+ "signature text,"
				+ "identityCard text,"
				+ "signInToday integer,"
				+ "signInWhatDay integer,"
				+ "realName text,"
				+ "consignee text,"
				+ "contactNo text,"
				+ "background text)");
	}

}
