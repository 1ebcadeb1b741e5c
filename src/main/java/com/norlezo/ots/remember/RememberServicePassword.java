/*
 * Saves or clears the remembered password in shared preferences, choosing by the rememberPassword
 * checkbox's state at the time storeData is called.
 */
package com.norlezo.ots.remember;

import android.app.Activity;
import android.widget.CheckBox;

import com.norlezo.ots.R;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.service.SharedPreferencesService;

public class RememberServicePassword implements RememberService, Constants {
	private SharedPreferencesService sharedPreferencesService;
	private CheckBox rememberPassword;
	
	public RememberServicePassword(Activity activity) {
		super();
		this.sharedPreferencesService = new SharedPreferencesService(activity);
		this.rememberPassword = (CheckBox) activity.findViewById(R.id.rememberPassword);
	}

	@Override
	public void storeData(String data) {
		// When the checkbox is unchecked, the key is removed rather than the data stored, so
		// nothing stays saved.
		if (rememberPassword.isChecked()) {
			sharedPreferencesService.storeItem(PREFS_PASSWORD, data);
		} else {
			sharedPreferencesService.removeItem(PREFS_PASSWORD);
		}
	}
}
