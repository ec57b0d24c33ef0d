/*
 * Each PreferenceUtil wraps one SharedPreferences object, and each getInstance call builds a new
 * wrapper. Each setter goes through edit() and commit(), so the value has been written when the
 * call returns. String arrays are stored as Gson JSON text under an ordinary string key.
 */
package com.calletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.app.CustomApplication;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Typed access to SharedPreferences: the application's default preferences, or a named file.
 * Every change is committed at once.
 */
public class PreferenceUtil {

	private final SharedPreferences prefs;

	private PreferenceUtil(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PreferenceUtil getInstance() {
		return getInstance(CustomApplication.getAppContext());
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(PreferenceManager.getDefaultSharedPreferences(context));
	}

	/**
	 * A named file opened in private mode; the same name always reaches the same stored values,
	 * and they are kept apart from the default preferences.
	 */
	public static PreferenceUtil getInstance(String prefsName) {
		return new PreferenceUtil(CustomApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE));
	}

	public String getStringPref(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setStringPref(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBooleanPref(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setBooleanPref(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException, as
	 * SharedPreferences does.
	 */
	public int getIntPref(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void setIntPref(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLongPref(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void setLongPref(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/**
	 * Kept as a JSON array, so the order is kept.
	 */
	public String[] getStringArrayPref(String key, String[] defValue) {
		// An absent key gives defValue; the stored JSON text can also be read as a plain string
		// through getStringPref.
		String json = prefs.getString(key, null);
		return json == null ? defValue : new Gson().fromJson(json, String[].class);
	}

	public void setStringArrayPref(String key, String[] value) {
		setStringPref(key, new Gson().toJson(value));
	}

	public void removePref(String key) {
		prefs.edit().remove(key).commit();
	}

	public void deleteValue(String key) {
		removePref(key);
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}
}
