/*
 * Manages saved user accounts in the useraccount table and keeps them ranked by the indexnum
 * column, where 1 marks the primary account and larger numbers come later. add and save move an
 * account to position 1 and push the others back, remove closes the gap it leaves, and the private
 * helpers setIndex, shiftIndexes and closeGap do the renumbering. Readers load every row ordered
 * by indexnum and search the list in memory. Each public method opens the shared database and
 * closes it before returning.
 */
package com.ralreria.center.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class UserAccountDao
{
	private DatabaseHelper helper;
	
	public UserAccountDao(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}
	
	private void insertRow(UserInfoBean bean, SQLiteDatabase db)
	{
		ContentValues values = new ContentValues();
		values.put("mUserIcon", bean.getUserIcon());
		values.put("mUserId", bean.getUserId());
		values.put("mAccount", bean.getAccount());
		values.put("psd", bean.getPsd());
		values.put("mPhoneNum", bean.getPhoneNum());
		
		values.put("bindstatus", bean.getBindStatus());
		values.put("level", bean.getLevel());
		values.put("mzAccount", bean.getMzAccount());
		values.put("onlyAccount", bean.getOnlyAccount());
		values.put("goldAccount", bean.getGoldAccount());
		
		values.put("point", bean.getPoint());
		values.put("upgradePoint", bean.getUpgradePoint());
		values.put("loginDate", bean.getLoginDate());
		values.put("realName", bean.getRealName());
		values.put("consignee", bean.getConsignee());
		
		values.put("contactNo", bean.getContactNum());
		values.put("receivedAddress", bean.getReceivedAddress());
		values.put("nickName", bean.getNickName());
		values.put("gender", bean.getGender());
		values.put("signature", bean.getSignature());
		
		values.put("identityCard", bean.getIdentityCard());
		values.put("signInToday", bean.getSignInToday());
		values.put("signInWhatDay", bean.getSignInWhatDay());
		values.put("background", bean.getBackgroundUrl());
		
		// A new row starts at index 0 so that add can move it to 1 and shift every other account
		// back by one.
		values.put("indexnum", 0);
		
		// Repeats the insert for as long as it reports failure with -1.
		while (db.insert("useraccount", null, values) == -1) {
		}
	}
	
	public void remove(String account)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// closeGap must run before the delete, because it reads the row's current index to know
		// which accounts to move up.
		closeGap(account, db);
		
		while (db.delete("useraccount", " mAccount=? ", new String[]{ account }) < 0) {
		}
		
		db.close();
	}
	
	public void add(UserInfoBean bean)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Example: with A at 1 and B at 2, adding C inserts it at 0, setIndex sets it to 1 and
		// returns 0, and shiftIndexes then moves A to 2 and B to 3.
		insertRow(bean, db);
		int no = setIndex(db, bean.getAccount(), 1);
		shiftIndexes(bean.getAccount(), no, db);
		
		db.close();
	}
	
	/**
	 * 保存数据库中的用户信息
	 */
	public int save(UserInfoBean bean)
	{
		int no = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Only an account already stored is updated; if none matches, no stays -1, nothing is
		// written, shiftIndexes returns at once and -1 is returned.
		Cursor cursor = db.rawQuery("select * from useraccount where mAccount=? ", new String[]{ bean.getAccount() });
		if (cursor.moveToNext())
		{
			no = cursor.getInt(cursor.getColumnIndex("indexnum"));
	
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("indexnum", 1);
			values.put("mUserIcon", bean.getUserIcon());
			values.put("mUserId", bean.getUserId());
			values.put("mAccount", bean.getAccount());
			values.put("psd", bean.getPsd());
			values.put("mPhoneNum", bean.getPhoneNum());
			
			values.put("bindstatus", bean.getBindStatus());
			values.put("level", bean.getLevel());
			values.put("mzAccount", bean.getMzAccount());
			values.put("onlyAccount", bean.getOnlyAccount());
			values.put("goldAccount", bean.getGoldAccount());
			
			values.put("point", bean.getPoint());
			values.put("upgradePoint", bean.getUpgradePoint());
			values.put("loginDate", bean.getLoginDate());
			values.put("realName", bean.getRealName());
			values.put("consignee", bean.getConsignee());
			
			values.put("contactNo", bean.getContactNum());
			values.put("receivedAddress", bean.getReceivedAddress());
			values.put("nickName", bean.getNickName());
			values.put("gender", bean.getGender());
			values.put("signature", bean.getSignature());
			
			values.put("identityCard", bean.getIdentityCard());
			values.put("signInToday", bean.getSignInToday());
			values.put("signInWhatDay", bean.getSignInWhatDay());
			values.put("background", bean.getBackgroundUrl());
			
			while (db.update("useraccount", values, " mAccount=? ", new String[]{ bean.getAccount() }) == -1) {
			}
		}
		
		// Example: with A at 1, B at 2 and C at 3, saving C sets it to 1 and passes 3, so A
		// becomes 2 and B becomes 3, while accounts past 3 keep their place.
		shiftIndexes(bean.getAccount(), no, db);
		
		db.close();
		
		return no;
	}
	
	/**
	 * 更新头像
	 */
	public void updateIcon(UserInfoBean bean)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("mUserIcon", bean.getUserIcon());

		// If no row has this account the update matches none and returns 0, which ends the loop
		// without writing anything.
		while (db.update("useraccount", values, " mAccount=? ", new String[]{ bean.getAccount() }) == -1) {
		}

		db.close();
	}
	
	/**
	 * 更新背景图
	 */
	public void updateBackground(UserInfoBean bean)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("background", bean.getBackgroundUrl());

		while (db.update("useraccount", values, " mAccount=? ", new String[]{ bean.getAccount() }) == -1) {
		}

		db.close();
	}
	
	/**
	 * 更新签到信息
	 */
	public void updateSignIn(UserInfoBean bean)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("signInToday", bean.getSignInToday());
		values.put("signInWhatDay", bean.getSignInWhatDay());
		values.put("goldAccount", bean.getGoldAccount());

		while (db.update("useraccount", values, " mAccount=? ", new String[]{ bean.getAccount() }) == -1) {
		}

		db.close();
	}
	
	/**
	 * 向后推位，当切换账户或插入账户时使用
	 */
	private void shiftIndexes(String account, int begin, SQLiteDatabase db)
	{
		// -1 means the account was not found, so no positions change.
		if (begin == -1) return;
		
		Cursor cursor = db.rawQuery("select * from useraccount where 1=1 ", new String[] { });
		while (cursor.moveToNext()) {
			String temp = cursor.getString(cursor.getColumnIndex("mAccount"));
			int index = cursor.getInt(cursor.getColumnIndex("indexnum"));
			// A begin of 0 comes from a freshly inserted row, so every other account moves back by
			// one; otherwise only the accounts ahead of the old position move, which fills the
			// spot the account left.
			if (begin == 0) {
				if (!temp.equals(account)) {
					index ++;
					
					setIndex(db, temp, index);
				}
			}
			else
			{
				if (!temp.equals(account) && index < begin) {
					index ++;
					
					setIndex(db, temp, index);
				}
			}
		}

		cursor.close();
	}
	
	/**
	 * 设置指定帐号的位置索引
	 * @return	返回指定帐号原位置索引
	 */
	private int setIndex(SQLiteDatabase db, String account, int num)
	{
		// Returns the account's previous index, or -1 when no row matches, in which case nothing
		// is updated.
		int ret = -1;
		Cursor cursor = db.rawQuery("select * from useraccount where mAccount=? ", new String[] { account });
		if (cursor.moveToNext()) {
			ret = cursor.getInt(cursor.getColumnIndex("indexnum"));
			
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("indexnum", num);

			while (db.update("useraccount", values, " mAccount=? ", new String[]{ account }) == -1) {
			}
		}
		
		return ret;
	}
	
	/**
	 * 缩短空位，当帐号删除时使用
	 */
	private void closeGap(String account, SQLiteDatabase db)
	{
		// Example: with A at 1, B at 2 and C at 3, removing B sets it to 0 and gets back 2, so C
		// moves to 2 and A keeps 1.
		int index = setIndex(db, account, 0);
		if (index == -1) return;
		
		Cursor cursor = db.rawQuery("select * from useraccount where 1=1 ", new String[] { });
		while (cursor.moveToNext()) {
			String temp = cursor.getString(cursor.getColumnIndex("mAccount"));
			int pos = cursor.getInt(cursor.getColumnIndex("indexnum"));
			if (!temp.equals(account) && pos > index) {
				pos --;
				
				setIndex(db, temp, pos);
			}
		}

		cursor.close();
	}
	
	public ArrayList<UserInfoBean> getAccounts()
	{
		ArrayList<UserInfoBean> bList = new ArrayList<UserInfoBean>();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// Rows come back in ascending indexnum order, so the primary account at position 1 comes
		// first when it exists.
		Cursor cursor = db.rawQuery("select * from useraccount where 1=1 order by indexnum", new String[] { });
		if (cursor != null && cursor.moveToFirst())
		{
			do {
				UserInfoBean bean = new UserInfoBean();
				bean.setAccount(cursor.getString(cursor.getColumnIndex("mAccount")));
				bean.setUserIcon(cursor.getString(cursor.getColumnIndex("mUserIcon")));
				bean.setUserId(cursor.getString(cursor.getColumnIndex("mUserId")));
				bean.setBindStatus(cursor.getString(cursor.getColumnIndex("bindstatus")));
				bean.setPsd(cursor.getString(cursor.getColumnIndex("psd")));
				
				bean.setPhoneNum(cursor.getString(cursor.getColumnIndex("mPhoneNum")));
				bean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
				bean.setMzAccount(cursor.getInt(cursor.getColumnIndex("mzAccount")));
				bean.setOnlyAccount(cursor.getInt(cursor.getColumnIndex("onlyAccount")));
				bean.setGoldAccount(cursor.getInt(cursor.getColumnIndex("goldAccount")));
				
				bean.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
				bean.setUpgradePoint(cursor.getInt(cursor.getColumnIndex("upgradePoint")));
				bean.setIndexNum(cursor.getInt(cursor.getColumnIndex("indexnum")));
				bean.setLoginDate(cursor.getLong(cursor.getColumnIndex("loginDate")));

				bean.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
				bean.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
				bean.setContactNum(cursor.getString(cursor.getColumnIndex("contactNo")));
				bean.setReceivedAddress(cursor.getString(cursor.getColumnIndex("receivedAddress")));
				bean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				
				bean.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
				bean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				bean.setIdentityCard(cursor.getString(cursor.getColumnIndex("identityCard")));
				bean.setSignInToday(cursor.getInt(cursor.getColumnIndex("signInToday")));
				bean.setSignInWhatDay(cursor.getInt(cursor.getColumnIndex("signInWhatDay")));
				
				bean.setBackgroundUrl(cursor.getString(cursor.getColumnIndex("background")));
						
				bList.add(bean);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return bList;
	}
	
	
	/**
	 * 查找帐户是否存在
	 */
	public boolean hasAccount(String account)
	{
		// Loads and scans every stored account to answer a single lookup.
		UserInfoBean bean = findByAccount(account);
		return (bean != null);
	}
	
	public UserInfoBean findByAccount(String account)
	{
		List<UserInfoBean> bList = getAccounts();
		UserInfoBean bean = null;
		
		if (bList != null && bList.size() > 0) {
			// The loop does not stop at the first hit, so if several rows share the account, the
			// last one in index order is returned.
			for (UserInfoBean i : bList) {
				if (i.getAccount().equals(account)) {
					bean = i;
				}
			}
		}
		
		return bean;
	}
	
	public UserInfoBean getPrimary()
	{
		List<UserInfoBean> bList = getAccounts();
		UserInfoBean bean = null;
		
		if (bList != null && bList.size() > 0) {
			for (UserInfoBean i : bList) {
				// Returns null when no account holds position 1, for example when the table is
				// empty.
				if (i.getIndexNum() == 1) {
					bean = i;
				}
			}
		}
		
		return bean;
	}
}
