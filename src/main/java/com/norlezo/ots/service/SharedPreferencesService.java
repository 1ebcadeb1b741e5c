package com.norlezo.ots.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlezo.ots.constants.Constants;

/**
 * Manage session data that may span app re-launch.
 *
 */
public class SharedPreferencesService implements Constants {

    private Context context;

	/**
	 * Construct a SharedPreferencesService.
	 *
	 * @param context The Activity or Service that is using SharedPreferencesService and for which SharedPreferencesService
     *                should be constructed.
	 */
	public SharedPreferencesService(Context context) {
		this.context = context;
	}

    /**
     * Return the boolean data for key.
     *
     * @param key the key in the key/value SharedPreferences pair
     * @return the value
     */
    public boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
	 * Return the string data for key.
	 *
	 * @param key the key in the key/value SharedPreferences pair
     * @return the value
	 */
	public String getString(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}

	/**
	 * Store the boolean data for key.
	 *
	 * @param key the key in the key/value SharedPreferences pair
     * @param value the value
	 */
	public void storeItem(String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

    /**
	 * Store the string data for key.
	 *
	 * @param key the key in the key/value SharedPreferences pair
     * @param value the value
	 */
	public void storeItem(String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

    /**
     * For item <code>key</code>, remove the value.
     *
     * @param key the key in the key/value SharedPreferences pair
     */
    public void removeItem(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
