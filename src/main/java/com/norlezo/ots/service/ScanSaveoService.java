/*
 * Handles messages for the ScanSaveoActivity screen. Each message is loaded as HTML into the
 * userMsg WebView and replaces whatever was shown before.
 */
package com.norlezo.ots.service;

import android.webkit.WebView;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanSaveoActivity;

/**
 * Encapsulate actions unique to the Saveo scanner.
 *
 */
public class ScanSaveoService extends ScanServiceBase {

    public ScanSaveoService(ScanSaveoActivity scanSaveoActivity) {
        super(scanSaveoActivity);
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
        // An empty document is loaded rather than the view being removed or hidden.
        setUserMsgText("");
    }

}
