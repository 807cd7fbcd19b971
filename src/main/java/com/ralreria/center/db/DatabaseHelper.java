/*
 * Keeps one shared SQLite helper for the app's database and defines its two tables: download,
 * which holds per-thread download progress, and useraccount, which holds saved user accounts. Both
 * DAOs obtain their connections through getInstance, so they share this single helper.
 */
package com.ralreria.center.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static DatabaseHelper instance;
	
	/**
	 * The method is synchronized, so concurrent first calls build only one helper; later calls
	 * return that same object and ignore the context they pass.
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	private static final String DBNAE = "mzyw.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version of the database.
	 */
	private static final int VERSION = 3;

	private DatabaseHelper(Context context) {
		super(context, DBNAE, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each row is one download thread; start, end and finished store that thread's byte range
		// and its progress.
		String sql = "create table download(id integer primary key autoincrement,threadId Integer,downloadurl text,gamename text,picurl text,conturl text,packagename text,start Long,end Long, finished Long)";

		db.execSQL(sql);
		
		String sql2 = "create table useraccount(_id integer primary key autoincrement,mUserIcon text"
		+ ",mUserId text,mAccount text,psd text,mPhoneNum text,bindstatus text,level integer,mzAccount integer,onlyAccount integer,goldAccount integer"
		+ ",point integer,upgradePoint integer,indexnum Integer,loginDate Long,receivedAddress text,nickName text,gender integer,signature text,identityCard text"
		+ ",signInToday integer,signInWhatDay integer,realName text,consignee text,contactNo text,background text)";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only useraccount is dropped and rebuilt, so stored accounts are lost on upgrade while
		// download rows and their columns stay unchanged.
		String sql2 = "drop table if exists useraccount";
		db.execSQL(sql2);
		
		sql2 = "create table useraccount(_id integer primary key autoincrement,mUserIcon text"
		+ ",mUserId text,mAccount text,psd text,mPhoneNum text,bindstatus text,level integer,mzAccount integer,onlyAccount integer,goldAccount integer"
		+ ",point integer,upgradePoint integer,indexnum Integer,loginDate Long,receivedAddress text,nickName text,gender integer,signature text,identityCard text"
		+ ",signInToday integer,signInWhatDay integer,realName text,consignee text,contactNo text,background text)";
		db.execSQL(sql2);
	}

}
