package com.norlezo.ots.remember;

import android.widget.CompoundButton;

/*
 * This listener removes the stored data if the remember checkbox is unchecked. 
 */
public class RememberDataListener implements CompoundButton.OnCheckedChangeListener {
	private final RememberService rememberService;
	
	public RememberDataListener(RememberService rememberService) {
		super();
		this.rememberService = rememberService;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			rememberService.storeData("");
		}
	}
}
