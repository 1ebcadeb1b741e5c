/*
 * Gives the ScanMotorolaActivity screen its message display. Messages are rendered as UTF-8 HTML
 * in the userMsg WebView.
 */
package com.norlezo.ots.service;

import android.webkit.WebView;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanMotorolaActivity;

/**
 * Execute non-barcode-specific business logic.
 *
 *
 */
public class ScanMotorolaService extends ScanServiceBase {

    public ScanMotorolaService(ScanMotorolaActivity scanMotorolaActivity) {
        super(scanMotorolaActivity);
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
        // Blanking works by loading an empty document through setUserMsgText, so the WebView
        // itself stays in the layout.
        setUserMsgText("");
    }

}
