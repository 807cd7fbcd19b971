/*
 * Wraps the default SharedPreferences: reads go straight through, writes are staged on one lazily
 * created Editor and committed on demand, and preference changes can be relayed to PrefListener
 * callbacks.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class PrefsHelper implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences prefs=null;
    /**
     * Holds writes from putBoolean until a commit; null means no edit is pending.
     */
    private SharedPreferences.Editor editor=null;
    private List<PrefListener> listeners=null;
    
    private boolean notifyEnabled=false;

    public PrefsHelper(Context context) { 
        prefs=PreferenceManager.getDefaultSharedPreferences(context); //默认配置方法，不用传递参数
        listeners = new ArrayList<PrefsHelper.PrefListener>();
    }

    public boolean contains(String key){
        return prefs.contains(key);
    }
    
    public boolean getBoolean(String key, boolean defValue) {
         return(prefs.getBoolean(key, defValue));
    }

    public long getLong(String key, long defValue) { 
         return(prefs.getLong(key, defValue));
    }
    
    
   //================================================================================
    //可对SharedPreferences 进行修改操作
    //================================================================================
    public void putBoolean(String key, boolean value) {
        if (editor==null) {
            // One shared editor lets several puts be committed together; a put made with
            // putBoolean alone is not saved until some later commit.
            editor=prefs.edit();
        }

        editor.putBoolean(key, value); 
    }
    
    public void putBooleanAndCommit(String key, boolean value) {
    	putBoolean(key, value);
    	// commit writes synchronously; the editor is then dropped so the next put opens a fresh
    	// one.
    	editor.commit();
        editor = null;
    }

    //================================================================================
    //监听SharedPreferences值改变
    //================================================================================
    
    @Override 
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Relays only while notifyEnabled is true, which it is not by default; walking the list
        // from the end keeps the loop correct if a listener removes itself during its callback.
        if (notifyEnabled && listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
            	listeners.get(i).onPrefChanged(sharedPreferences, key);
            }
        }
    }
    //========================================================
    //自定义接口PrefListener，调用的时候可在外部实现方法
    //========================================================
    public interface PrefListener {
        public void onPrefChanged(SharedPreferences sharedPreferences, String key); 
    }
}
