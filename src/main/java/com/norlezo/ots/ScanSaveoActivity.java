/*
 * Runs a scan screen where barcodes arrive as text typed into an input field and ended by the
 * Enter key, rather than through broadcasts. On Enter the trimmed text is checked for length.
 * Accepted codes are shown as the last barcode and passed to the base class as a scan result,
 * while short non-empty input raises a toast. In both cases the field is cleared and refocused for
 * the next read, and a button clears it on demand. The menu only shows or hides device
 * information.
 */
package com.norlezo.ots;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.ots.scanner.model.IntentResult;
import com.norlezo.ots.service.ScanSaveoService;

public class ScanSaveoActivity extends ScanActivityBase {
	
	private ScanSaveoService scanSaveoService = new ScanSaveoService(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_saveo);
        setupView();
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
    
    @Override
	public void onResume() {
		super.onResume();
	}
	
    //*******************************************************************************************//
    //region Option Menu support
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.options_menu_saveo, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
        case R.id.showDeviceInfo:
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
    	toggleSystemInfo(false);
    	configureSaveoTextInput();
    	addClearInputSupport();
    }
    
    private void addClearInputSupport() {
    	Button clearInput = (Button)findViewById(R.id.saveoClearInput);
    	final EditText saveoTextInput = (EditText)findViewById(R.id.saveoTextInput);
    	clearInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Focus is requested again so the next barcode lands in the field.
				saveoTextInput.getText().clear();
				saveoTextInput.requestFocus();
			}
    	});
    }
    
    private void configureSaveoTextInput() {
    	final EditText saveoTextInput = (EditText)findViewById(R.id.saveoTextInput);
    	final TextView lastScannedBarcode = (TextView)findViewById(R.id.lastScannedBarcode);

    	saveoTextInput.getText().clear();
    	saveoTextInput.requestFocus();
    	
    	saveoTextInput.setOnKeyListener(new View.OnKeyListener()
    	{
    	    @Override
    	    public boolean onKey(View v, int keyCode, KeyEvent event)
    	    {
    	        // The event action is not checked, so both the press and the release of Enter
    	        // reach this block; after a processed press, the release finds the field empty and
    	        // returns false.
    	        if (keyCode == KeyEvent.KEYCODE_ENTER) {
    	        	String barcode = saveoTextInput.getText().toString().trim();
    	        	
    	        	// A code needs at least 9 characters after trimming: 123456789 is processed,
    	        	// while 12345678 gets a Bad Scan toast.
    	        	if(!barcode.equals("") && barcode.length()>=9) {
        			Log.i(APP_LOG_TAG, "Received barcode to process: " + barcode);    	        		
    	        		
    	        	// Clear input and set focus for next read.
    	        	saveoTextInput.getText().clear();
    	    		saveoTextInput.requestFocus();	    	        	
    	        	
    	        	lastScannedBarcode.setText("Last Barcode: " + barcode);
    	        	// Wrapped as a scan result with only the barcode set, then passed to the base
    	        	// class for processing.
    	        	IntentResult scanResults = new IntentResult(barcode, null);
    	        	processValidScanResult(scanResults);
    	        		// Returning true consumes the Enter so the field does not also handle it.
    	        		return true;
    	        	}else{
    	        		// Empty input after trimming, such as a bare Enter, is ignored without a
    	        		// toast and the key is not consumed.
    	        		if(!barcode.equals("")) {
        	        		Toast.makeText(getApplicationContext() , "Bad Scan: " + barcode, Toast.LENGTH_SHORT).show();

    	        			// Clear input and set focus for next read.
    	    	        	saveoTextInput.getText().clear();
    	    	    		saveoTextInput.requestFocus();	    	        			
    	        		}
    	        	}
    	        }
    	        // Rejected input and non-Enter keys return false, so the field handles them and
    	        // ordinary characters are still typed.
    	        return false;
    	    }
    	});
    }
    
    private void toggleSystemInfo(boolean isOn) {
		TextView systemMessageTextView = (TextView)findViewById(R.id.systemMessage);
		systemMessageTextView.setText(scanSaveoService.getSystemInfo());

 		// INVISIBLE hides the text but keeps its layout space.
 		if(isOn) {
 			systemMessageTextView.setVisibility(TextView.VISIBLE);            	
 		}else{
 			systemMessageTextView.setVisibility(TextView.INVISIBLE);
		}
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(APP_LOG_TAG, "onKeyDown: keyCode=" + keyCode + "; scanCode=" + event.getScanCode() + "; action=" + event.getAction());
    	// Non-down actions are consumed; on key down, back finishes the screen and other keys go
    	// to the base class.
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
		scanSaveoService.alertUser(id, frequency, msg);
	}	
 	
	@Override
	protected void ignoreScan() {
	}	
}
