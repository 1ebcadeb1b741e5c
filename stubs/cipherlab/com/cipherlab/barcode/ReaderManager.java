package com.cipherlab.barcode;

import android.content.Context;

/**
 * Stand-in for the CipherLab reader SDK, which can't be had here. It holds no reader: it only
 * lets ScanCipherLabActivity initialise and release one. On a device the SDK's reader service
 * sends scans as com.cipherlab.barcodebaseapi.PASS_DATA_2_APP broadcasts.
 */
public class ReaderManager {

    private ReaderManager() {
    }

    public static ReaderManager InitInstance(Context context) {
        return new ReaderManager();
    }

    public void Release() {
    }
}
