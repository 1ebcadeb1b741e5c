/*
 * Receives Mio barcode broadcasts, builds an IntentResult from the feedback intent and passes it
 * to the running ScanMioActivity via its static mThis. Feedback broadcasts carry the barcode in
 * the standard text extra. Any other action shows a not-supported toast and yields a null result,
 * which is still passed on to the activity.
 */
package com.norlezo.ots.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanMioActivity;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.scanner.model.DeviceMessageKeys;
import com.norlezo.ots.scanner.model.IntentResult;

public class MioReceiveMessages extends BroadcastReceiver implements Constants {
	public static final String ACTION_BCR_TRIGGER = "oem.android.bcr.ACTION_BCR_TRIGGER";
	public static final String ACTION_BCR_TRIGGER_KEYCODE = "oem.android.bcr.ACTION_BCR_TRIGGER_KEYCODE";
	public static final String ACTION_FEEDBACK = "oem.android.bcr.ACTION_FEEDBACK";

	/**
	 * Both keys are Intent.EXTRA_TEXT, so the barcode and its format come from the same extra and
	 * the label type equals the label.
	 */
	private DeviceMessageKeys deviceMessageKeys = new DeviceMessageKeys(Intent.EXTRA_TEXT, Intent.EXTRA_TEXT);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(APP_LOG_TAG, intent.getAction() + "; data=" + intent.getDataString());
		IntentResult intentResult = createIntentResult(context, intent);

		ScanMioActivity.mThis.processValidScanResult(intentResult);
	}
	
	private IntentResult createIntentResult(Context context, Intent intent) {
		IntentResult intentResult = null;
		
		if (ACTION_FEEDBACK.equals(intent.getAction())) {
			String label = intent.getStringExtra(deviceMessageKeys.getBarcodeBundleKey());
			String labelType = intent.getStringExtra(deviceMessageKeys.getBarcodeFormatBundleKey());
			Log.i(APP_LOG_TAG, "Mio barcode scanner: " + label);
			intentResult = new IntentResult(label, labelType);
		} else {
			Toast.makeText(context, context.getString(R.string.notSupported),
					Toast.LENGTH_LONG).show();					
		}
		
		return intentResult;
	}
}
