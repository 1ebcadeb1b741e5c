package com.norlezo.ots.service;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanCameraActivity;

/**
 * Execute non-barcode-specific business logic.
 *
 */
public class ScanCameraService extends ScanServiceBase {
    private ScanCameraActivity scanCameraActivity;

    /**
     * The <code>WebView</code> that displays the user's current message.
     */
    private WebView currentUserMsg;

    public ScanCameraService(ScanCameraActivity scanCameraActivity) {
        super(scanCameraActivity);
        this.scanCameraActivity = scanCameraActivity;
    }

    public void clearOnClickUserMessage() {
        SurfaceView previewView = (SurfaceView) scanCameraActivity.findViewById(R.id.preview_view);
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!scanCameraActivity.isScanningEnabled()) {
                    clearScanResultMessage();
                    scanCameraActivity.allowNextScan();
                }
                return false;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    /**
     * Since the message may contain HTML, the message is displayed in a WebView, which can handle HTML.
     */
    protected void setUserMsgText(String userMsg) {
        LinearLayout scanResultArea = (LinearLayout) scanCameraActivity.findViewById(R.id.scanResultArea);

        // If there is already a message from the last scan, it should be removed.
        if (currentUserMsg != null) {
            scanResultArea.removeView(currentUserMsg);
        }

        currentUserMsg = new WebView(scanCameraActivity);
        currentUserMsg.setBackgroundColor(Color.WHITE);
        // Arrange the <code>webView</code> to the bottom of the display
        RelativeLayout.LayoutParams relativeLayout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        currentUserMsg.setLayoutParams(relativeLayout);
        currentUserMsg.loadData(userMsg, "text/html", "utf-8");
        // Add the <code>webView</code> as the first child of the result area.
        scanResultArea.addView(currentUserMsg, 0);

        // Respond to click events that occur on the message.
        currentUserMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!scanCameraActivity.isScanningEnabled()) {
                    clearScanResultMessage();
                    scanCameraActivity.allowNextScan();
                }
                return false;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void clearUserMessage() {
        setUserMsgText("<center>Scan a Ticket</center>");
    }
}
