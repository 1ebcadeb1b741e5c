/*
 * Runs the scan screen for a device whose scanner is driven by broadcasts. A scan is requested by
 * sending a trigger intent, and feedback broadcasts go to a receiver that is registered only
 * between onResume and onPause. A scan can be fired from the screen button or, when the stored
 * preference allows it, from either volume key; one menu item flips and saves that preference. The
 * static instance reference is set on resume and cleared on pause, so it is non-null only while
 * the screen is in the foreground.
 */
package com.norlezo.ots;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norlezo.ots.receiver.MioReceiveMessages;
import com.norlezo.ots.service.ScanMioService;
import com.norlezo.ots.service.SharedPreferencesService;

public class ScanMioActivity extends ScanActivityBase {

	/**
	 * Set in onResume and cleared in onPause, not in onCreate, so it stays null until the first
	 * resume.
	 */
	public static ScanMioActivity mThis;
	
	private boolean scanWithVolumeButtons = false;
	
	private ScanMioService scanMioService = new ScanMioService(this);
	private SharedPreferencesService sharedPreferencesService = new SharedPreferencesService(this);
    private MioReceiveMessages mioBroadcastReceiver = new MioReceiveMessages();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_mio);
        setupView();
        
        loadScanWithVolumeButtons();
    }
	
	@Override
	public void onPause() {
		super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is held only
        // while the screen is resumed.
        unregisterReceiver();
        mThis = null;
	}
    
    @Override
	public void onResume() {
		super.onResume();
        mThis = this;
        registerReceiver();
	}
	
    private void registerReceiver() {
    	registerReceiver(mioBroadcastReceiver, getIntentFilter());
    }

    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the feedback action is listened for; the trigger action sent by scanButtonClick is
        // not in the filter.
        intentFilter.addAction(MioReceiveMessages.ACTION_FEEDBACK);
        return intentFilter;
    }
    
    private void loadScanWithVolumeButtons() {
    	scanWithVolumeButtons = sharedPreferencesService.getBoolean(PREFS_VOLUME);
	}
    
    private void unregisterReceiver() {
    	// Any failure, such as unregistering a receiver that is not registered, is silently
    	// ignored so onPause can finish.
    	try {
            this.unregisterReceiver(mioBroadcastReceiver);
        } catch (Exception unexpected) {}
    }
	
    //*******************************************************************************************//
    //region Option Menu support
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.options_menu_mio, menu);
    	
    	// Reread so the menu title reflects the stored value even if it changed after onCreate
    	// loaded it.
    	scanWithVolumeButtons = sharedPreferencesService.getBoolean(PREFS_VOLUME);
    	MenuItem scanWithVolumeButtonsMenuItem = menu.findItem(R.id.scanWithVolumeButtons);
    	setVolumeMenuButtonText(scanWithVolumeButtonsMenuItem);
    	
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
        case R.id.scanWithVolumeButtons:
        	scanWithVolumeButtons = !scanWithVolumeButtons;
        	// Stored at once so the next onCreate or menu creation picks up the new value.
        	sharedPreferencesService.storeItem(PREFS_VOLUME, scanWithVolumeButtons);
        	setVolumeMenuButtonText(item);
        	break;
        case R.id.showDeviceInfo:
        	// The current title is the only record of whether info is shown: the show text means
        	// it is hidden, so the click shows it and swaps the title.
        	if(item.getTitle().equals(getString(R.string.showDeviceInfo))) {
        		toggleSystemInfo(true);
            	item.setTitle(getString(R.string.hideDeviceInfo));
        	}else{
        		toggleSystemInfo(false);
            	item.setTitle(getString(R.string.showDeviceInfo));
        	}
        	return true;
        default:
          break;
        }
        // The volume toggle also reaches this line, after its title is updated.
        return super.onOptionsItemSelected(item);
    }
	
    private void setVolumeMenuButtonText(MenuItem scanWithVolumeButtonsMenuItem) {
    	if(scanWithVolumeButtons) {
    		scanWithVolumeButtonsMenuItem.setTitle(getString(R.string.disable) + " " + getString(R.string.scanWithVolumeButtons));
    	}else{
    		scanWithVolumeButtonsMenuItem.setTitle(getString(R.string.enable) + " " + getString(R.string.scanWithVolumeButtons));
    	}
    }
    
    //endregion Option Menu support
    //*******************************************************************************************//

    private void setupView() {
    	populateCurrentUser();
    	createClientSelectionSpinner(Color.BLACK);
    	toggleSystemInfo(false);
    }
    
    private void toggleSystemInfo(boolean isOn) {
		TextView systemMessageTextView = (TextView)findViewById(R.id.systemMessage);
		systemMessageTextView.setText(scanMioService.getSystemInfo());

		if(isOn) {
			systemMessageTextView.setVisibility(TextView.VISIBLE);
		}else{
			systemMessageTextView.setVisibility(TextView.INVISIBLE);
		}
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(APP_LOG_TAG, "onKeyDown: keyCode=" + keyCode + "; scanCode=" + event.getScanCode() + "; action=" + event.getAction());
    	// Only key-down events are acted on; any other action is reported as handled without
    	// reaching the base class.
    	switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
        	switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
        		// When volume scanning is off, the key is passed to the base class unchanged.
        		if(scanWithVolumeButtons()) {
        	 		scanButtonClick(null);
        	 		return true;
        	 	}else{
        	 		return super.onKeyDown(keyCode, event);
        	 	}
            // The back key closes the screen directly.
            case KeyEvent.KEYCODE_BACK:
            	finish();
            	return true;
            default:
        		return super.onKeyDown(keyCode, event); 
        	}
        default:          
           return true;
        }
    }
	

	private boolean scanWithVolumeButtons() {
		return scanWithVolumeButtons;
	}
    
	public void scanButtonClick(View view)
	{
		Intent i = new Intent(MioReceiveMessages.ACTION_BCR_TRIGGER);
		// The trigger carries a fixed key code extra; the view argument is unused, so onKeyDown
		// can call this with null.
		i.putExtra(MioReceiveMessages.ACTION_BCR_TRIGGER_KEYCODE, 118);
		sendBroadcast(i);
	}
	@Override
	public void alertUser(final int id, int frequency, String msg) {
		scanMioService.alertUser(id, frequency, msg);
	}	
 	
	@Override
	protected void ignoreScan() {
	}
}
