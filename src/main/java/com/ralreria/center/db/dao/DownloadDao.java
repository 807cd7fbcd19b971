/*
 * Stores, updates, reads and removes per-thread download progress rows in the download table,
 * keyed by download URL and thread id. Each method opens the shared database itself and closes it
 * before returning. The methods are synchronized on the DAO instance, so calls on the same
 * DownloadDao never overlap, while separate instances share only the underlying helper.
 */
package com.ralreria.center.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.ralreria.center.bean.DownloadThreadInfo;
import com.ralreria.center.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
	private DatabaseHelper helper;

	public DownloadDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	/**
	 * Adds one row per call, so a download split into several threads needs one call per thread.
	 */
	public synchronized void insert(DownloadThreadInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("threadId", info.getThreadId());
		values.put("downloadurl", info.getDownloadUrl());
		values.put("gamename", info.getGameName());
		values.put("picurl", info.getPicUrl());
		values.put("conturl", info.getContUrl());
		values.put("packagename", info.getPackageName());
		values.put("start", info.getStart());
		values.put("end", info.getEnd());
		values.put("finished", info.getFinished());

		// 插入记录
		db.insert("download", null, values);

		// Closing here closes the shared connection; the next getWritableDatabase call on the
		// helper opens it again.
		db.close();

	}

	public synchronized void delete(String downloadUrl) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Deletes every thread row for the URL in one call; the loop repeats the delete for as
		// long as it reports a negative count.
		while (db
				.delete("download", "downloadurl=?", new String[] { downloadUrl }) < 0) {
		}

		db.close();

	}

	public synchronized void updateFinished(String downloadUrl, int threadId,
			long finished) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("finished", finished);

		// Starting at -1 lets the loop run at least once and exit at once if the database is
		// already closed.
		long res = -1;

		// An exception leaves res unchanged, so the update is retried while the database stays
		// open; a result of 0 matching rows ends the loop.
		do {
			try {
				if (db.isOpen()) {
					res = db.update("download", values,
							"downloadurl=? and threadId=?", new String[] {
									downloadUrl, threadId + "" });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (res < 0 && db.isOpen());

		db.close();
	}

	public synchronized List<DownloadThreadInfo> query(String downloadUrl) {
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
		} catch (SQLiteDiskIOException e) {
			e.printStackTrace();
		}
		List<DownloadThreadInfo> list = new ArrayList<DownloadThreadInfo>();
		// If the disk read failed, the caller gets an empty list rather than an exception.
		if (db == null) {
			return list;
		}

		Cursor cursor = null;
		try {
			// A null URL returns the rows of every download; otherwise only that URL's thread rows
			// are returned.
			if (downloadUrl == null) {
				cursor = db.rawQuery("select * from download where 1=1 ",
						new String[] {});
			} else {
				cursor = db.rawQuery("select * from download where downloadurl=?", new String[] { downloadUrl });
			}
			
		} catch (Exception e) {
		}
		
		// If rawQuery threw, cursor stays null and the loop is skipped, so the result is an empty
		// list.
		while (cursor != null && db.isOpen() && cursor.moveToNext()) {
			DownloadThreadInfo info = new DownloadThreadInfo();
			info.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
			info.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
			info.setStart(cursor.getLong(cursor.getColumnIndex("start")));
			info.setDownloadUrl(cursor.getString(cursor
					.getColumnIndex("downloadurl")));
			info.setGameName(cursor.getString(cursor
					.getColumnIndex("gamename")));
			info.setContUrl(cursor.getString(cursor.getColumnIndex("conturl")));
			info.setPicUrl(cursor.getString(cursor.getColumnIndex("picurl")));
			info.setPackageName(cursor.getString(cursor
					.getColumnIndex("packagename")));
			info.setThreadId(cursor.getInt(cursor
					.getColumnIndex("threadId")));
			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		return list;
	}
}
