package com.norlezo.ots.scanner.model;

/**
 * Bundle keys for reading the barcode and barcode format from scan event data delivered via a broadcast message.
 */
public class DeviceMessageKeys {
    private String barcodeBundleKey;
    private String barcodeFormatBundleKey;

    public DeviceMessageKeys(String barcodeBundleKey, String barcodeFormatBundleKey) {
        this.barcodeBundleKey = barcodeBundleKey;
        this.barcodeFormatBundleKey = barcodeFormatBundleKey;
    }

    public String getBarcodeBundleKey() {
        return barcodeBundleKey;
    }

    public String getBarcodeFormatBundleKey() {
        return barcodeFormatBundleKey;
    }
}
