/*
 * Supplies message handling for the ScanHoneywellActivity screen. Each message is loaded as UTF-8
 * HTML into the userMsg WebView, replacing the previous one.
 */
package com.norlezo.ots.service;

import android.webkit.WebView;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanHoneywellActivity;

/**
 * Encapsulate actions unique to the Honeywell scanner.
 *
 */
public class ScanHoneywellService extends ScanServiceBase {

    public ScanHoneywellService(ScanHoneywellActivity scanHoneywellActivity) {
        super(scanHoneywellActivity);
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
        // An empty page is loaded, so the view stays in place but shows nothing.
        setUserMsgText("");
    }

}
