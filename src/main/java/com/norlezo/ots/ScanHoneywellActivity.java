/*
 * Scan screen for Honeywell devices, built on ScanActivityBase. Creation loads the user, builds
 * the spinners and reads whether the volume keys should trigger scans. A scan can start from the
 * scan button, a volume key when that option is on, or a key that HoneywellScannerService
 * identifies as a scan key. The scan result comes back in onActivityResult and goes to
 * processValidScanResult, and failures become alerts. The static mThis points to this activity
 * only while it is resumed.
 */
package com.norlezo.ots;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norlezo.ots.exception.ScanFailedException;
import com.norlezo.ots.scanner.model.IntentResult;
import com.norlezo.ots.scanner.service.impl.HoneywellScannerService;
import com.norlezo.ots.service.ScanHoneywellService;
import com.norlezo.ots.service.SharedPreferencesService;

public class ScanHoneywellActivity extends ScanActivityBase {

    /**
     * Set in onResume and cleared in onPause, so it is non-null only while this screen is in the
     * foreground.
     */
    public static ScanHoneywellActivity mThis = null;

    /**
     * Read from preferences in onCreate and again when the menu is built, and flipped by the menu
     * item.
     */
    private boolean scanWithVolumeButtons = false;
    private ScanHoneywellService scanHoneywellService = new ScanHoneywellService(this);
    private SharedPreferencesService sharedPreferencesService = new SharedPreferencesService(this);
    private HoneywellScannerService scannerService = new HoneywellScannerService();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_honeywell);
        setupView();
        loadScanWithVolumeButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        mThis = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mThis = this;
    }

    private void loadScanWithVolumeButtons() {
        scanWithVolumeButtons = sharedPreferencesService.getBoolean(PREFS_VOLUME);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu_honeywell, menu);
        // Read again so the menu label matches the stored value.
        scanWithVolumeButtons = sharedPreferencesService.getBoolean(PREFS_VOLUME);
        setVolumeMenuButtonText(menu.findItem(R.id.scanWithVolumeButtons));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scanWithVolumeButtons:
                scanWithVolumeButtons = !scanWithVolumeButtons;
                // The new value is stored straight away, so it survives until the next onCreate
                // reads it.
                sharedPreferencesService.storeItem(PREFS_VOLUME, scanWithVolumeButtons);
                setVolumeMenuButtonText(item);
                // Breaking here, rather than returning, passes the item on to the default
                // handling.
                break;
            case R.id.showDeviceInfo:
                if (item.getTitle().equals(getString(R.string.showDeviceInfo))) {
                    toggleSystemInfo(true);
                    item.setTitle(getString(R.string.hideDeviceInfo));
                } else {
                    toggleSystemInfo(false);
                    item.setTitle(getString(R.string.showDeviceInfo));
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setVolumeMenuButtonText(final MenuItem item) {
        if (scanWithVolumeButtons) {
            // For example, when the option is on, the title reads the "disable" string, a space,
            // then the option label.
            item.setTitle(getString(R.string.disable) + " " + getString(R.string.scanWithVolumeButtons));
        } else {
            item.setTitle(getString(R.string.enable) + " " + getString(R.string.scanWithVolumeButtons));
        }
    }

    private void setupView() {
        populateCurrentUser();
        createClientSelectionSpinner(Color.BLACK);
        toggleSystemInfo(false);
    }

    private void toggleSystemInfo(final boolean toggle) {
        final TextView systemInfo = (TextView) findViewById(R.id.systemMessage);
        systemInfo.setText(scanHoneywellService.getSystemInfo());
        if (toggle) {
            systemInfo.setVisibility(View.VISIBLE);
        } else {
            systemInfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.i(APP_LOG_TAG, "onKeyDown: keyCode=" + keyCode + "; scanCode=" + event.getScanCode() + "; action=" + event.getAction());

        // Releases are consumed here, so a scan key's release does not repeat the scan.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // When the option is on, a volume key starts a scan and is consumed; when it is
                // off, it goes to default handling and changes the volume.
                if (scanWithVolumeButtons()) {
                    scanButtonClick(null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            // Keys with no key code start a scan only if the scanner service recognises them; they
            // are always consumed.
            case KeyEvent.KEYCODE_UNKNOWN:
                if (scannerService.isScanKey(event)) {
                    executeScannerService();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean scanWithVolumeButtons() {
        return scanWithVolumeButtons;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        Log.i(APP_LOG_TAG, "dispatchKeyEvent: keyCode=" + event.getKeyCode() + "; scanCode=" + event.getScanCode());
        // Scan keys skip normal dispatch and go straight to onKeyDown, which filters them by
        // action and key code.
        if (scannerService.isScanKey(event)) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    protected void ignoreScan() {
        // Ignore everything when we have detected a repeated scan.
    }

    /**
     * The view is not used; the volume-key path passes null.
     */
    public void scanButtonClick(final View view) {
        executeScannerService();
    }

    private void executeScannerService() {
        // The message is cleared after the scan starts, so the screen no longer shows the previous
        // result.
        scannerService.initiateScan(this);
        scanHoneywellService.clearScanResultMessage();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            // A ScanFailedException gives the scan-failed alert; any other exception, including
            // one thrown in processValidScanResult, gives the unknown-failure alert.
            final IntentResult scanResult = scannerService.parseScanResult(requestCode, resultCode, data);
            processValidScanResult(scanResult);
        } catch (final ScanFailedException e) {
            scanHoneywellService.alertUser(R.raw.fail, R.drawable.s_x, getString(R.string.scanFailed));
        } catch (final Exception e) {
            scanHoneywellService.alertUser(R.raw.fail, R.drawable.s_x, getString(R.string.scanFailedUnknown));
        }
    }

    public void alertUser(final int soundId, final int drawableId, final String alert) {
        scanHoneywellService.alertUser(soundId, drawableId, alert);
    }
}
