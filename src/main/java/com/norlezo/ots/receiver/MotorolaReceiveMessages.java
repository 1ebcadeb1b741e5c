/*
 * Receives scan broadcasts sent with this app's own scan action and extracts the barcode string
 * and label type from the vendor extras. It passes the resulting IntentResult to the running
 * ScanMotorolaActivity through its static mThis.
 */
package com.norlezo.ots.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlezo.ots.ScanMotorolaActivity;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.scanner.model.DeviceMessageKeys;
import com.norlezo.ots.scanner.model.IntentResult;

public class MotorolaReceiveMessages extends BroadcastReceiver implements Constants {
	public static final String INTENT_CATEGORY_DEFAULT = "android.intent.category.DEFAULT";

	/**
	 * Only broadcasts with this app-namespaced action become scan results; others are just logged.
	 */
	public static final String ACTION_MOTO_SCAN = "com.norlezo.ots.moto.SCAN";

	private DeviceMessageKeys deviceMessageKeys = new DeviceMessageKeys("com.motorolasolutions.emdk.datawedge.data_string", "com.motorolasolutions.emdk.datawedge.label_type");

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(APP_LOG_TAG, intent.getAction() + "; data=" + intent.getDataString());

		if (intent.getAction().equals(ACTION_MOTO_SCAN)) {
			IntentResult intentResult = createIntentResult(context, intent);

			// Requires ScanMotorolaActivity to have set mThis before a scan arrives.
			ScanMotorolaActivity.mThis.processValidScanResult(intentResult);
		}
	}

	private IntentResult createIntentResult(Context context, Intent intent) {
		String label = intent.getStringExtra(deviceMessageKeys.getBarcodeBundleKey());
		String labelType = intent.getStringExtra(deviceMessageKeys.getBarcodeFormatBundleKey());
		
		return new IntentResult(label, labelType);
	}
}
