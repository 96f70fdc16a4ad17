/*
 * Wraps a SharedPreferences file supplied by the caller. The one-argument getters default to "", 0
 * or false. Each setter opens an editor, writes one key and commits it synchronously, so several
 * puts in a row are separate writes.
 */
package com.elvavel.periodtracker.utils;

import android.content.SharedPreferences;

/**
 * Reads and writes one preference file; every put is committed at once.
 */
public class PreferencesHelper {
	private SharedPreferences mPreferences;

	public PreferencesHelper(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public String getString(String key) {
		// The "" default lets callers such as the mood and symptom screens call contains on the
		// result without a null check.
		return getString(key, "");
	}

	public String getString(String key, String def) {
		return mPreferences.getString(key, def);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		return mPreferences.getInt(key, def);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPreferences.getBoolean(key, def);
	}

	public long getLong(String key) {
		// There is no overload with a default here; 0 comes back when the key is absent.
		return mPreferences.getLong(key, 0);
	}

	public void put(String key, String value) {
		// commit writes synchronously on the calling thread, so the value is stored when put
		// returns; its boolean result is not passed back.
		mPreferences.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void put(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void put(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void put(String key, float value) {
		mPreferences.edit().putFloat(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}

	public void clear() {
		// clear removes every key in this file, not only the ones written through this class.
		mPreferences.edit().clear().commit();
	}
}
