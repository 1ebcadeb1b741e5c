/*
 * Supplies message handling for the ScanCipherLabActivity screen. Messages are rendered as HTML in
 * the layout's userMsg WebView.
 */
package com.norlezo.ots.service;

import android.webkit.WebView;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanCipherLabActivity;

/**
 * Encapsulate actions unique to the CipherLab scanner.
 *
 */
public class ScanCipherLabService extends ScanServiceBase {

    public ScanCipherLabService(ScanCipherLabActivity scanCipherLabActivity) {
        super(scanCipherLabActivity);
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
        // Clearing loads an empty HTML document into the same view instead of hiding it.
        setUserMsgText("");
    }

}
