/*
 * Gives the ScanMioActivity screen its message display. Text is loaded as HTML into the userMsg
 * WebView.
 */
package com.norlezo.ots.service;

import android.webkit.WebView;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanMioActivity;

/**
 * Execute non-barcode-specific business logic.
 *
 *
 */
public class ScanMioService extends ScanServiceBase {

    public ScanMioService(ScanMioActivity scanMioActivity) {
        super(scanMioActivity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUserMsgText(String userMsg) {
        ((WebView) getActivity().findViewById(R.id.userMsg)).loadData(userMsg, "text/html", "utf-8");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearUserMessage() {
        // Clearing reuses setUserMsgText with an empty document, leaving the view present but
        // blank.
        setUserMsgText("");
    }

}
