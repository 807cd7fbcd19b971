/*
 * Creates two SQLite tables if they do not exist and returns the database file name; errors during
 * creation go to t1.g with a tag instead of being thrown.
 */
package com.welbelio;

import android.database.sqlite.SQLiteDatabase;

public class l1 implements e_2
{
	
	@Override
	public final void a(SQLiteDatabase database)
	{
		try
		{
		database.execSQL("CREATE TABLE IF NOT EXISTS c (_id integer primary key autoincrement, a2 varchar(100), a4 varchar(2000), a3 LONG );");
		database.execSQL("CREATE TABLE IF NOT EXISTS b (_id integer primary key autoincrement, b1 integer );");
		return;
		}catch(Throwable e){
			t1.g(e, "SdCardDBCreator", "onCreate");
		}
		return;
	}

	@Override
	public final String a()
	{
		return "alsn.db";
	}
}
