/*
 * Receives CipherLab scanner broadcasts and turns the decoded data and code-type extras into an
 * IntentResult. It hands the result to the running ScanCipherLabActivity through its static mThis
 * reference.
 */
package com.norlezo.ots.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlezo.ots.ScanCipherLabActivity;
import com.norlezo.ots.scanner.model.IntentResult;

public class CipherLabReceiveMessages extends BroadcastReceiver  {

    @Override
    public void onReceive(Context c, Intent i) {
        if (i.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")) {
            IntentResult intentResult = createIntentResult(c, i);
            // Requires ScanCipherLabActivity to have set mThis before a scan arrives.
            ScanCipherLabActivity.mThis.processValidScanResult(intentResult);
        }
    }

    private IntentResult createIntentResult(Context c, Intent i) {
        String label = i.getStringExtra("Decoder_Data");
        String labelType = i.getStringExtra("Decoder_CodeType_String");
        return new IntentResult(label, labelType);
    }

}
