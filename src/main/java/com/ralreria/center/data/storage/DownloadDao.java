/*
 * Stores and reads per-thread download progress in the download table through the shared helper.
 * Callers save one row per thread with saveTask, advance it with updateFinished, read a URL's rows
 * back with queryByUrl, and clear them with removeByUrl. Every public method is synchronized on
 * the DAO instance, so calls made through one instance run one at a time.
 */
package com.ralreria.center.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.model.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
	private DatabaseHelper databaseHelper;

	public DownloadDao(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	public synchronized void removeByUrl(String url) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Deletes every thread row recorded for the URL in one statement.
		while (db.delete("download", "downloadurl=?", new String[] { url }) < 0) {
		}
	}

	public synchronized List<DownloadThreadInfo> queryByUrl(String url) {
		SQLiteDatabase db = null;
		// If the database file cannot be opened, the caller gets an empty list instead of an
		// exception.
		try {
			db = databaseHelper.getReadableDatabase();
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
			return new ArrayList<DownloadThreadInfo>();
		}
		List<DownloadThreadInfo> list = new ArrayList<DownloadThreadInfo>();
		Cursor cursor = null;
		try {
			// A null url selects every row in the table, across all downloads.
			if (url == null) {
				cursor = db.rawQuery("select * from download where 1=1 ",
						new String[] {});
			} else {
				cursor = db.rawQuery(
						"select * from download where downloadurl=?",
						new String[] { url });
			}
		} catch (Exception e) {
		}
		// Reading stops early if the database has been closed in the middle of the loop.
		while (cursor != null && db.isOpen() && cursor.moveToNext()) {
			DownloadThreadInfo info = new DownloadThreadInfo();
			info.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
			info.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
			info.setStart(cursor.getLong(cursor.getColumnIndex("start")));
			info.setDownloadUrl(cursor.getString(cursor
					.getColumnIndex("downloadurl")));
			info.setGameName(cursor.getString(cursor.getColumnIndex("gamename")));
			info.setContentUrl(cursor.getString(cursor
					.getColumnIndex("conturl")));
			info.setPicUrl(cursor.getString(cursor.getColumnIndex("picurl")));
			info.setPackageName(cursor.getString(cursor
					.getColumnIndex("packagename")));
			info.setThreadId(cursor.getInt(cursor.getColumnIndex("threadId")));
			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Inserts a new row every time it is called, so saving the same URL and thread twice leaves
	 * two rows.
	 */
	public synchronized void saveTask(DownloadThreadInfo downloadThreadInfo) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("threadId", downloadThreadInfo.getThreadId());
		values.put("downloadurl", downloadThreadInfo.getDownloadUrl());
		values.put("gamename", downloadThreadInfo.getGameName());
		values.put("picurl", downloadThreadInfo.getPicUrl());
		values.put("conturl", downloadThreadInfo.getContentUrl());
		values.put("packagename", downloadThreadInfo.getPackageName());
		values.put("start", downloadThreadInfo.getStart());
		values.put("end", downloadThreadInfo.getEnd());
		values.put("finished", downloadThreadInfo.getFinished());

		db.insert("download", null, values);
	}

	/**
	 * Changes only the row that matches both the URL and the thread id. Any failure is printed and
	 * swallowed, so the caller gets no signal.
	 */
	public synchronized void updateFinished(String url, int threadId,
			long finished) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("finished", finished);
		long row = -1;
		try {
			if (db.isOpen()) {
				row = db.update("download", values,
						"downloadurl=? and threadId=?", new String[] { url,
								threadId + "" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
