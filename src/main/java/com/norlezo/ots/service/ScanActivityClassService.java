/*
 * Chooses the scan activity class to launch on the current device. A static table maps device
 * identifiers from the constant lists to activity classes. Lookup tries Build.DEVICE first, then a
 * USB-attached scanner check, then the camera activity stored under DEFAULT_DEVICES_ID.
 */
package com.norlezo.ots.service;

import android.content.Context;
import android.os.Build;

import com.norlezo.ots.ScanActivityBase;
import com.norlezo.ots.ScanCameraActivity;
import com.norlezo.ots.ScanCipherLabActivity;
import com.norlezo.ots.ScanHoneywellActivity;
import com.norlezo.ots.ScanMioActivity;
import com.norlezo.ots.ScanMotorolaActivity;
import com.norlezo.ots.ScanSaveoActivity;
import com.norlezo.ots.constants.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Determine which scan activity class will be used.
 */
public final class ScanActivityClassService implements Constants {
    private static Map<String, Class<? extends ScanActivityBase>> scanActivityByDeviceId;

    static {
        // If an identifier appears in more than one list, the later loop's put overwrites the
        // earlier one, so the loop order decides which class wins.
        scanActivityByDeviceId = new HashMap<>();

        // Mio devices
        for (String mioDeviceId : MIO_DEVICE_IDS) {
            scanActivityByDeviceId.put(mioDeviceId, ScanMioActivity.class);
        }

        // Motorola broadcast devices
        for (String motorolaDeviceId : MOTOROLA_BROADCAST_DEVICE_IDS) {
            scanActivityByDeviceId.put(motorolaDeviceId, ScanMotorolaActivity.class);
        }

        // Honeywell devices
        for (String honeywellDeviceId : HONEYWELL_SERVICE_DEVICE_IDS) {
            scanActivityByDeviceId.put(honeywellDeviceId, ScanHoneywellActivity.class);
        }

        // CipherLab devices
        for (String cipherLabDeviceId : CIPHER_LAB_DEVICE_IDS) {
            scanActivityByDeviceId.put(cipherLabDeviceId, ScanCipherLabActivity.class);
        }

        // Default: use camera as the capture instrument
        scanActivityByDeviceId.put(DEFAULT_DEVICES_ID, ScanCameraActivity.class);
    }

    public static Class<? extends ScanActivityBase> getScanActivityClass(Context context) {
        // An exact Build.DEVICE match wins even when a USB scanner is plugged in; the USB check
        // runs only on unlisted devices.
        if (scanActivityByDeviceId.containsKey(Build.DEVICE)) {
            return scanActivityByDeviceId.get(Build.DEVICE);
        } else if (SaveoScannerService.isSaveoScannerConnected(context)) {
            return ScanSaveoActivity.class;
        } else {
            // The default entry is put last, so this lookup always yields ScanCameraActivity.
            return scanActivityByDeviceId.get(DEFAULT_DEVICES_ID);
        }
    }
}
