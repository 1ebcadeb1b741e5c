package com.norlezo.ots.scanner.model;

/**
 * Represent the barcode data and barcode format from an intent-based scanner (non-broadcast), such as the
 * Honeywell scanner.
 */
public final class IntentResult {
    private final String barcode;
    private final String barcodeFormat;

    public IntentResult(String barcode, String barcodeFormat) {
        this.barcode = barcode;
        this.barcodeFormat = barcodeFormat;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }
}
