/*
 * Wraps the app's default SharedPreferences. Reads go straight to it, while writes are staged on
 * one lazily created Editor that putBoolean fills and commitBoolean writes synchronously and then
 * drops. It also implements the change-listener callback, forwarding each change to its own
 * PreferenceChangeListener list, but only while notifyEnabled is true. Values passed only to
 * putBoolean are not saved until a later commitBoolean on the same instance.
 */
package com.ralreria.center.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 偏好参数操作
 */
public class PreferenceHelper implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public  interface PreferenceChangeListener {
        /**
         * 偏好参数变更
         *
         * @param pres
         *            偏好参数持有器
         * @param key
         *            偏好参数键值
         */
        public abstract void onPreferenceChanged(SharedPreferences pres, String key);
    }

    /**
     * Listeners keep their insertion order but are notified from last to first.
     */
    private List<PreferenceChangeListener> listeners = null;
    private boolean notifyEnabled = false;

    private SharedPreferences preferences = null;
    /**
     * Null means no edits are pending; it is created on the first put and cleared after commit, so
     * the next put starts a fresh batch.
     */
    private SharedPreferences.Editor editor = null;

    public PreferenceHelper(Context context) {
        preferences     = PreferenceManager.getDefaultSharedPreferences(context);
        listeners       = new ArrayList<PreferenceChangeListener>();
    }

    /**
     * 获取偏好参数，Boolean型
     *
     * @param key
     *            偏好参数键值
     * @param value
     *            默认值
     */
    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    /**
     * 获取偏好参数，long型
     *
     * @param key
     *            偏好参数键值
     * @param value
     *            默认值
     */
    public long getLong(String key, long value) {
        return preferences.getLong(key, value);
    }

    /**
     * 记录偏好参数，Boolean型（未提交）
     *
     * @param key
     *            偏好参数键值
     * @param value
     *            变更后的值
     */
    public void putBoolean(String key, boolean value) {
        if (editor == null) editor = preferences.edit();
        editor.putBoolean(key, value);
    }

    /**
     * 记录偏好参数，Boolean型。提交之后，偏好参数持有器将被销毁
     *
     * @param key
     *            偏好参数键值
     * @param value
     *            变更后的值
     */
    public void commitBoolean(String key, boolean value) {
        putBoolean(key, value);
        // commit writes every value staged since the editor was created, not just this key, and
        // blocks until the write finishes; its boolean result is ignored.
        editor.commit();
        editor = null;
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences pres, String key) {
        if (notifyEnabled && listeners != null) {
            // Iterating backwards by index means a listener that removes itself during its
            // callback does not make the loop skip another listener.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                PreferenceChangeListener l = listeners.get(i);
                l.onPreferenceChanged(pres, key);
            }
        }
    }

    /**
     * 判断偏好参数是否存在
     *
     * @param key
     *            偏好参数键值
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

}
