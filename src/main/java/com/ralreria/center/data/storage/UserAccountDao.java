/*
 * Keeps the saved user accounts in the useraccount table and uses their indexnum column as a
 * display order in which 1 marks the active account. Adding or saving an account moves it to index
 * 1 and pushes the accounts ahead of it back one place. Removing an account pulls the accounts
 * behind it forward one place. updateIndex is the shared step: it rewrites one account's index and
 * returns the old value, which the shift helpers use to decide which rows move. Readers load the
 * whole table ordered by indexnum and filter it in memory.
 */
package com.ralreria.center.data.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserAccountDao {
    private DatabaseHelper databaseHelper;

    public UserAccountDao(Context context) {
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Writes every profile field with indexnum 0, a placeholder that addAccount replaces with 1
     * straight afterwards. The account name becomes the key for all later updates and deletes.
     */
    private void insertAccount(UserInfo user,SQLiteDatabase db){
        ContentValues contentValues=new ContentValues();
        contentValues.put("mUserIcon",user.getUserIcon());
        contentValues.put("mUserId",user.getUserId());
        contentValues.put("mAccount",user.getAccount());
        contentValues.put("psd",user.getPsd());
        contentValues.put("mPhoneNum",user.getPhoneNumber());
        contentValues.put("bindstatus",user.getBindStatus());
        contentValues.put("level",user.getLevel());
        contentValues.put("mzAccount",user.getMzAccount());
        contentValues.put("onlyAccount",user.getOnlyAccount());
        contentValues.put("goldAccount",user.getGoldAccount());
        contentValues.put("point",user.getPoint());
        contentValues.put("upgradePoint",user.getUpgradePoint());
        contentValues.put("loginDate",user.getLoginDate());
        contentValues.put("realName",user.getRealName());
        contentValues.put("consignee",user.getConsignee());
        contentValues.put("contactNo",user.getContactNum());
        contentValues.put("receivedAddress",user.getReceivedAddress());
        contentValues.put("nickName",user.getNickName());
        contentValues.put("gender",user.getGender());
        contentValues.put("signature",user.getSignature());
        contentValues.put("identityCard",user.getIdentityCard());
        contentValues.put("signInToday",user.getSignInToday());
        contentValues.put("signInWhatDay",user.getSignInWhatDay());
        contentValues.put("background",user.getBackgroundUrl());
        contentValues.put("indexnum",0);
        db.insert("useraccount",null,contentValues);
    }

    /**
     * Parks the removed account at index 0, then lowers by one every other row whose index was
     * above the old one. For example, with A=1, B=2 and C=3, removing A leaves B=1 and C=2. If the
     * account is not stored, updateIndex returns -1 and nothing moves.
     */
    private void shiftIndexesAfterRemove(String account,SQLiteDatabase db){
        //删除完了之后要将其他项的indexnum全部平移一个index
        int removedIndex=updateIndex(db,account,0);
        if(removedIndex!=-1){
            Cursor cursor= db.rawQuery("select * from useraccount where 1=1 ",new String[]{});
            while(cursor.moveToNext()){
                String rowAccount=cursor.getString(cursor.getColumnIndex("mAccount"));
                int rowIndex=cursor.getInt(cursor.getColumnIndex("indexnum"));
                if(!rowAccount.equals(account) && rowIndex>removedIndex){
                    rowIndex=rowIndex-1;
                    updateIndex(db,rowAccount,rowIndex);
                }
            }
            cursor.close();
        }
    }

    /**
     * Makes room after an account has been set to index 1; targetIndex is that account's old
     * index. When it is nonzero, only rows that were ahead of it (index below targetIndex) move
     * back one. For example, A=1, B=2 and C=3 with C saved (old index 3) gives C=1, A=2, B=3, and
     * any rows behind C keep their place. When it is 0, as for a fresh insert, every other row
     * moves back one, and -1 leaves everything unchanged.
     */
    private void shiftIndexesOnInsert(String account,int targetIndex,SQLiteDatabase db){
        //将其他项的indexnum向后平移一个index
        if(targetIndex!=-1){
            Cursor cursor= db.rawQuery("select * from useraccount where 1=1 ",new String[]{});
            while(cursor.moveToNext()){
                String rowAccount=cursor.getString(cursor.getColumnIndex("mAccount"));
                int rowIndex=cursor.getInt(cursor.getColumnIndex("indexnum"));
                // The account itself already holds 1, so it is left out by its name rather than by
                // its index.
                if(targetIndex!=0){
                    if(!rowAccount.equals(account) && rowIndex<targetIndex){
                        rowIndex=rowIndex+1;
                        updateIndex(db,rowAccount,rowIndex);
                    }
                }else{
                    if(!rowAccount.equals(account)) {
                        rowIndex=rowIndex+1;
                        updateIndex(db,rowAccount,rowIndex);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Sets indexnum on every row with this account and returns the first such row's indexnum from
     * before the change. Returns -1 and writes nothing when no row matches.
     */
    private int updateIndex(SQLiteDatabase db,String account,int index){
        int previousIndex=-1;
        Cursor cursor= db.rawQuery("select * from useraccount where mAccount=? ",new String[]{account});

        if(cursor.moveToNext()){
            previousIndex=cursor.getInt(cursor.getColumnIndex("indexnum"));
            cursor.close();
            ContentValues cv=new ContentValues();
            cv.put("indexnum",index);
            while(db.update("useraccount",cv," mAccount=? ",new String[]{account})==-1);
        }else{
            cursor.close();
        }

        return previousIndex;
    }

    /**
     * The reindex has to run before the delete, because shiftIndexesAfterRemove needs the row to
     * still exist to learn its old index.
     */
    public void removeAccount(String account){
        SQLiteDatabase db=databaseHelper.getWritableDatabase();
        //do reindex jobs
        shiftIndexesAfterRemove(account,db);
        while(db.delete("useraccount", " mAccount=? ", new String[] { account }) < 0){}
    }

    /**
     * Returns accounts sorted by ascending indexnum, so the active account at index 1 normally
     * comes first. An empty table gives an empty list.
     */
    public ArrayList<UserInfo> getAllAccounts(){
        ArrayList<UserInfo> list=new ArrayList<UserInfo>();
        SQLiteDatabase db= databaseHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select * from useraccount where 1=1 order by indexnum",new String[]{});
        if(cursor!=null && cursor.moveToFirst()){
            do{
                UserInfo user=new UserInfo();
                user.setAccount(cursor.getString(cursor.getColumnIndex("mAccount")));
                user.setUserIcon(cursor.getString(cursor.getColumnIndex("mUserIcon")));
                user.setUserId(cursor.getString(cursor.getColumnIndex("mUserId")));
                user.setBindStatus(cursor.getString(cursor.getColumnIndex("bindstatus")));
                user.setPsd(cursor.getString(cursor.getColumnIndex("psd")));
                user.setPhoneNumber(cursor.getString(cursor.getColumnIndex("mPhoneNum")));
                user.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                user.setMzAccount(cursor.getInt(cursor.getColumnIndex("mzAccount")));
                user.setOnlyAccount(cursor.getInt(cursor.getColumnIndex("onlyAccount")));
                user.setGoldAccount(cursor.getInt(cursor.getColumnIndex("goldAccount")));
                user.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
                user.setUpgradePoint(cursor.getInt(cursor.getColumnIndex("upgradePoint")));
                user.setIndexNum(cursor.getInt(cursor.getColumnIndex("indexnum")));
                user.setLoginDate(cursor.getLong(cursor.getColumnIndex("loginDate")));
                user.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
                user.setConsignee(cursor.getString(cursor.getColumnIndex("consignee")));
                user.setContactNum(cursor.getString(cursor.getColumnIndex("contactNo")));
                user.setReceivedAddress(cursor.getString(cursor.getColumnIndex("receivedAddress")));
                user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                user.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                user.setIdentityCard(cursor.getString(cursor.getColumnIndex("identityCard")));
                user.setSignInToday(cursor.getInt(cursor.getColumnIndex("signInToday")));
                user.setSignInWhatDay(cursor.getInt(cursor.getColumnIndex("signInWhatDay")));
                user.setBackgroundUrl(cursor.getString(cursor.getColumnIndex("background")));
                list.add(user);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Scans the full list instead of querying. If several rows share the account, the last one in
     * index order wins, and null is returned when none match.
     */
    public UserInfo findByAccount(String account){
        List<UserInfo> list=getAllAccounts();
        UserInfo find=null;
        if(list!=null && list.size()>0){
            for(UserInfo user:list){
                if(user.getAccount().equals(account)){
                    find=user;
                }
            }
        }

        return find;
    }

    /**
     * Returns the account at indexnum 1, or null when the table is empty or no row holds 1.
     */
    public UserInfo getActiveAccount(){
        List<UserInfo> list=getAllAccounts();
        UserInfo active=null;
        if(list!=null && list.size()>0){
            for(UserInfo user:list){
                if(user.getIndexNum()==1){
                    active=user;
                }
            }
        }

        return active;
    }

    public boolean hasAccount(String account){
        UserInfo user=findByAccount(account);
        if(user!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Inserts at index 0 first, then moves the account to 1. updateIndex then reports 0 as the old
     * index, which tells shiftIndexesOnInsert to push every other account back one. For example,
     * A=1 and B=2 become A=2 and B=3, with the new account at 1.
     */
    public void addAccount(UserInfo user){
        SQLiteDatabase db= databaseHelper.getWritableDatabase();
        insertAccount(user,db);
        //把所有其他用户 index 向后推一个位置，当前刚刚添加的用户作为index=1
        int targetIndex=updateIndex(db,user.getAccount(),1);
        shiftIndexesOnInsert(user.getAccount(),targetIndex,db);
    }

    /**
     * Writes only the background column, on every row with the user's account name, and leaves the
     * other fields as stored.
     */
    public void updateBackground(UserInfo user){
        SQLiteDatabase db= databaseHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("background",user.getBackgroundUrl());
        while(db.update("useraccount", contentValues, " mAccount=? ", new String[]{user.getAccount()}) == -1){};
    }

    /**
     * Overwrites an existing account's row with the given fields, sets its index to 1, shifts back
     * the accounts that were ahead of it, and returns the old index. For an account not yet
     * stored, it returns -1 and no row is written or moved, so new accounts have to go through
     * addAccount.
     */
    public int saveAccount(UserInfo user){
        int previousIndex=-1;
        SQLiteDatabase db= databaseHelper.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from useraccount where mAccount=? ",new String[]{user.getAccount()});

        if(cursor.moveToNext()){
            previousIndex=cursor.getInt(cursor.getColumnIndex("indexnum"));
            cursor.close();
            ContentValues cv=new ContentValues();
            cv.put("indexnum",1);
            cv.put("mUserIcon",user.getUserIcon());
            cv.put("mUserId",user.getUserId());
            cv.put("mAccount",user.getAccount());
            cv.put("psd",user.getPsd());
            cv.put("mPhoneNum",user.getPhoneNumber());
            cv.put("bindstatus",user.getBindStatus());
            cv.put("level",user.getLevel());
            cv.put("mzAccount",user.getMzAccount());
            cv.put("onlyAccount",user.getOnlyAccount());
            cv.put("goldAccount",user.getGoldAccount());
            cv.put("point",user.getPoint());
            cv.put("upgradePoint",user.getUpgradePoint());
            cv.put("loginDate",user.getLoginDate());
            cv.put("realName",user.getRealName());
            cv.put("consignee",user.getConsignee());
            cv.put("contactNo",user.getContactNum());
            cv.put("receivedAddress",user.getReceivedAddress());
            cv.put("nickName",user.getNickName());
            cv.put("gender",user.getGender());
            cv.put("signature",user.getSignature());
            cv.put("identityCard",user.getIdentityCard());
            cv.put("signInToday",user.getSignInToday());
            cv.put("signInWhatDay",user.getSignInWhatDay());
            cv.put("background",user.getBackgroundUrl());
            while(db.update("useraccount",cv," mAccount=? ",new String[]{user.getAccount()})==-1);
        }else{
            cursor.close();
        }

        shiftIndexesOnInsert(user.getAccount(),previousIndex,db);
        return previousIndex;
    }

    /**
     * Writes the two sign-in columns and goldAccount together in one update, and leaves the other
     * columns as stored.
     */
    public void updateSignInInfo(UserInfo user){
        SQLiteDatabase db= databaseHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("signInToday",user.getSignInToday());
        contentValues.put("signInWhatDay",user.getSignInWhatDay());
        contentValues.put("goldAccount",user.getGoldAccount());

        while(db.update("useraccount", contentValues, " mAccount=? ", new String[]{user.getAccount()}) == -1){};
    }

    /**
     * Only the icon column changes, on every row with the user's account name.
     */
    public void updateUserIcon(UserInfo user){
        SQLiteDatabase db= databaseHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("mUserIcon",user.getUserIcon());

        while(db.update("useraccount", contentValues, " mAccount=? ", new String[]{user.getAccount()}) == -1){};
    }
}
