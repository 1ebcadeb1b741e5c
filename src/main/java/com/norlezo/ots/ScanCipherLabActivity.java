/*
 * Scan screen for CipherLab devices, built on ScanActivityBase. Creation loads the user, builds
 * the spinners and starts the ReaderManager. The reader is released in onStop and started again in
 * onRestart. While the screen is resumed, a broadcast receiver listens for the CipherLab data
 * action and the static mThis points to this activity. The scan button sends a trigger broadcast,
 * the menu shows or hides device info, and alerts go to ScanCipherLabService.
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

import com.cipherlab.barcode.ReaderManager;
import com.norlezo.ots.receiver.CipherLabReceiveMessages;
import com.norlezo.ots.service.ScanCipherLabService;

public class ScanCipherLabActivity extends ScanActivityBase {

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this screen is in the
     * foreground.
     */
    public static ScanCipherLabActivity mThis = null;

    private ReaderManager readerManager;
    /**
     * Built in a field initializer, so the service receives this activity before onCreate runs.
     */
    private ScanCipherLabService scanCipherLabService = new ScanCipherLabService(this);
    private CipherLabReceiveMessages cipherBroadcastReceiver = new CipherLabReceiveMessages();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_cipherlab);
        setupView();

        // Initialised after the view and spinners are set up, released in onStop and initialised
        // again in onRestart.
        readerManager = ReaderManager.InitInstance(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the reader that onStop released, so each release is paired with an init before
        // the screen is shown again.
        readerManager = ReaderManager.InitInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mThis = null;
        // Undoes the registration made in onResume; unregistering a receiver that is not
        // registered is caught below.
        unregisterReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        readerManager.Release();
    }

    @Override
    public void onResume() {
        super.onResume();
        mThis = this;
        registerReceiver();
    }

    private void registerReceiver() {
        registerReceiver(cipherBroadcastReceiver, getIntentFilter());
    }

    private void unregisterReceiver() {
        try {
            unregisterReceiver(cipherBroadcastReceiver);
        } catch (Exception e) {
            // The receiver may not be registered; nothing to do here
        }
    }

    private IntentFilter getIntentFilter() {
        final IntentFilter mFilter = new IntentFilter();
        // Only broadcasts with this action reach the receiver.
        mFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        return mFilter;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_cipherlab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.showDeviceInfo:
                // The item's current title records the state: if it reads "show", the info is
                // shown and the title flips to "hide".
                if (item.getTitle().equals(getString(R.string.showDeviceInfo))) {
                    toggleSystemInfo(true);
                    item.setTitle(getString(R.string.hideDeviceInfo));
                } else {
                    toggleSystemInfo(false);
                    item.setTitle(getString(R.string.showDeviceInfo));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupView() {
        populateCurrentUser();
        createClientSelectionSpinner(Color.BLACK);
        toggleSystemInfo(false);
    }

    private void toggleSystemInfo(final boolean toggle) {
        final TextView systemInfo = (TextView) findViewById(R.id.systemMessage);
        // The text is refreshed on every toggle, even when the view is being hidden.
        systemInfo.setText(scanCipherLabService.getSystemInfo());
        if (toggle) {
            systemInfo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout.
            systemInfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.i(APP_LOG_TAG, "onKeyDown: keyCode=" + keyCode + "; scanCode=" + event.getScanCode() + "; action=" + event.getAction());

        // Any event that is not a key press, such as a release, is consumed and ignored.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        // Only Back is handled here, by closing the screen; every other key goes to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    protected void ignoreScan() {
        // Ignore everything when we have detected a repeated scan.
    }

    public void scanButtonClick(View view) {

        // Asks the device to fire the barcode reader; its results come back through the broadcast
        // receiver registered in onResume.
        Intent intent = new Intent("oem.android.bcr.ACTION_BCR_TRIGGER");
        intent.putExtra("oem.android.bcr.ACTION_BCR_TRIGGER_KEYCODE", 118);
        sendBroadcast(intent);
    }

    public void alertUser(final int soundId, final int drawableId, final String alert) {
        scanCipherLabService.alertUser(soundId, drawableId, alert);
    }
}
