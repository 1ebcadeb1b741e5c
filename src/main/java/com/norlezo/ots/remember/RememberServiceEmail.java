/*
 * Saves or clears the remembered email in shared preferences, depending on the rememberEmail
 * checkbox in the given activity's layout.
 */
package com.norlezo.ots.remember;

import android.app.Activity;
import android.widget.CheckBox;

import com.norlezo.ots.R;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.service.SharedPreferencesService;

public class RememberServiceEmail implements RememberService, Constants {
	private SharedPreferencesService sharedPreferencesService;
	private CheckBox rememberEmail;
	
	public RememberServiceEmail(Activity activity) {
		super();
		this.sharedPreferencesService = new SharedPreferencesService(activity);
		// The checkbox is looked up once here, so the activity's content view must already be set
		// when this is constructed.
		this.rememberEmail = (CheckBox) activity.findViewById(R.id.rememberEmail);
	}

	@Override
	public void storeData(String data) {
		if (rememberEmail.isChecked()) {
			sharedPreferencesService.storeItem(PREFS_USERNAME, data);
		} else {
			sharedPreferencesService.removeItem(PREFS_USERNAME);
		}
	}
}
