package com.norlezo.ots.scanner.service;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.norlezo.ots.exception.ScanFailedException;
import com.norlezo.ots.scanner.model.IntentResult;

/**
 * Interface for common delegate methods implemented by way of the delegate pattern.  These methods encapsulate
 * functionality common to specific hardware implementations of scanners.
 *
 */
public interface ScannerExecutionService {
    /**
     * Inspect the key press and return whether or not it is a barcode scan trigger.
     *
     * @param event the {@link KeyEvent}
     * @return boolean
     */
    boolean isScanKey(KeyEvent event);

    /**
     * Start a barcode scan.
     *
     * @param activity the {@link android.app.Activity} initiating the scan
     */
    void initiateScan(Activity activity);

    /**
     * Parse the barcode scan business data from a scan intent.
     *
     * @param requestCode the request code provided when this activity was activated
     * @param resultCode the result code returned by the scanning activity
     * @param intent the {@link Intent} containing the scan business data
     * @return the {@link IntentResult} containing the barcode and barcode format scanned
     */
    IntentResult parseScanResult(int requestCode, int resultCode, Intent intent) throws ScanFailedException;
}
