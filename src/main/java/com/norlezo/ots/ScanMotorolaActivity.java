/*
 * Runs the scan screen for a device that delivers scans as broadcasts: a receiver for the scan
 * action is registered on resume and unregistered on pause. The screen itself starts no scans. It
 * shows the current user and a client selector, lets a menu item show or hide device information
 * from the scan service, and hands alerts to that service. The static instance reference is set in
 * both onCreate and onResume and cleared in onPause.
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
import android.widget.TextView;

import com.norlezo.ots.receiver.MotorolaReceiveMessages;
import com.norlezo.ots.service.ScanMotorolaService;

public class ScanMotorolaActivity extends ScanActivityBase {

	public static ScanMotorolaActivity mThis;
	
	private ScanMotorolaService scanMotorolaService = new ScanMotorolaService(this);
    private MotorolaReceiveMessages motorolaBroadcastReceiver = new MotorolaReceiveMessages();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_motorola);
        setupView();
     	// Set here as well as in onResume, so the reference exists from creation until the first
     	// pause.
     	mThis = this;
    }
	
	@Override
	public void onPause() {
		super.onPause();
        mThis = null;
        unregisterReceiver();
	}
    
    @Override
	public void onResume() {
		super.onResume();
        mThis = this;
        registerReceiver();
	}
	
    private void registerReceiver() {
    	registerReceiver(motorolaBroadcastReceiver, getIntentFilter());
    }
    
    private void unregisterReceiver() {
    	try {
            // A failure here is logged as a warning rather than thrown, so onPause still
            // completes.
            this.unregisterReceiver(motorolaBroadcastReceiver);
        } catch (Exception unexpected) { Log.w(APP_LOG_TAG, "Unexpected exception while unregistering motorolaBroadcastReceiver.", unexpected);}
    }

    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MotorolaReceiveMessages.ACTION_MOTO_SCAN);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        return intentFilter;
    }
	
    //*******************************************************************************************//
    //region Option Menu support
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.options_menu_motorola, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
        case R.id.showDeviceInfo:
        	// Whether info is visible is tracked only through the item title, which is swapped on
        	// each click.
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
        return super.onOptionsItemSelected(item);
    }
    
    //endregion Option Menu support
    //*******************************************************************************************//

    private void setupView() {
    	populateCurrentUser();
    	createClientSelectionSpinner(Color.BLACK);
    	// Starts hidden; INVISIBLE keeps the text's layout space reserved.
    	toggleSystemInfo(false);
    }
    
    private void toggleSystemInfo(boolean isOn) {
		TextView systemMessageTextView = (TextView)findViewById(R.id.systemMessage);
		systemMessageTextView.setText(scanMotorolaService.getSystemInfo());

		if(isOn) {
			systemMessageTextView.setVisibility(TextView.VISIBLE);            	
		}else{
			systemMessageTextView.setVisibility(TextView.INVISIBLE);
		}
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(APP_LOG_TAG, "onKeyDown: keyCode=" + keyCode + "; scanCode=" + event.getScanCode() + "; action=" + event.getAction());
    	// Only key-down events are handled: back closes the screen and other keys go to the base
    	// class. Any other action is consumed.
    	switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
        	switch (keyCode) {
            // The back key closes the screen directly.
            case KeyEvent.KEYCODE_BACK: finish();
            	return true;
            default: return super.onKeyDown(keyCode, event); 
        	}
        default: return true;
        }
    }

	@Override
	public void alertUser(final int id, final int frequency, final String msg) {
		// Alerts are handed entirely to the device-specific service.
		scanMotorolaService.alertUser(id, frequency, msg);
	}	
 	
	@Override
	protected void ignoreScan() {
	}	
}
