package com.norlezo.ots.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.norlezo.ots.constants.Constants;

import java.util.HashMap;

/**
 * Encapsulate interaction with the Saveo Scanner
 */
public final class SaveoScannerService implements Constants {
    private SaveoScannerService() {
    }

    /**
     * Determine if a Saveo Scanner is connected as a USB device.
     *
     * @param context the {@link Context}
     * @return boolean result
     */
    public static boolean isSaveoScannerConnected(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return false;
        }

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        for (UsbDevice device : devices.values()) {
            for (Integer vendorId : SAVEO_USB_VENDOR_IDS) {
                if(vendorId == device.getVendorId()) {
                    return true;
                }
            }
        }

        return false;
    }
}
