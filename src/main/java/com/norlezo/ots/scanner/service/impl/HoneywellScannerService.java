/*
 * Implements the scanner delegate for one hardware family. Hardware trigger keys are recognised by
 * their raw scan code, and a scan is started by launching an external scan activity for a result.
 * The reply intent is then turned into an IntentResult. initiateScan and parseScanResult are
 * paired through HONEYWELL_REQUEST_CODE, so the calling activity must pass its onActivityResult
 * arguments through unchanged.
 */
package com.norlezo.ots.scanner.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.norlezo.ots.exception.ScanFailedException;
import com.norlezo.ots.scanner.model.IntentResult;
import com.norlezo.ots.scanner.service.ScannerExecutionService;

/**
 * Implement common functionality used when the Honeywell 7800 barcode scanner is used.
 *
 */
public class HoneywellScannerService implements ScannerExecutionService {
    /**
     * Raw hardware scan codes, compared with KeyEvent.getScanCode rather than the logical key
     * code.
     */
    private static final int HONEYWELL_7800_LEFT_SCAN_KEY = 87;
    private static final int HONEYWELL_7800_RIGHT_SCAN_KEY = 88;
    private static final int HONEYWELL_7800_CENTER_SCAN_KEY = 148;
    public static final int HONEYWELL_REQUEST_CODE = 207821283;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isScanKey(KeyEvent event) {
        int scanCode = event.getScanCode();
        return scanCode == HONEYWELL_7800_LEFT_SCAN_KEY
                || scanCode == HONEYWELL_7800_RIGHT_SCAN_KEY
                || scanCode == HONEYWELL_7800_CENTER_SCAN_KEY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initiateScan(Activity activity) {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra("scan_mode", 5);
        // The reply comes back in the activity's onActivityResult, tagged with
        // HONEYWELL_REQUEST_CODE, which parseScanResult checks first.
        activity.startActivityForResult(intent, HONEYWELL_REQUEST_CODE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IntentResult parseScanResult(int requestCode, int resultCode, Intent intent) {
        // A result for any other request code is rejected, so only replies to initiateScan are
        // parsed.
        if(requestCode != HONEYWELL_REQUEST_CODE) {
            throw new ScanFailedException();
        }

        // The Honeywell scanner reports a successful scan with this result code
        if(resultCode != -9999) {
            throw new ScanFailedException();
        }

        String barcode = intent.getStringExtra("barcode_data");
        // A missing format extra defaults to 0, which becomes the string "0"; a missing barcode
        // extra leaves the barcode null.
        int barcodeFormat = intent.getIntExtra("barcode_format", 0);

        return new IntentResult(barcode, String.valueOf(barcodeFormat));
    }
}
