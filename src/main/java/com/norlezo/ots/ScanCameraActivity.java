/*
 * Opens the camera only once camera permission is granted, and starts its preview when both the
 * camera and the preview surface exist, whichever comes second; hasSurface records the surface
 * side. Each frame goes to one shared ZXing reader. A hit clears scanningEnabled before its text
 * and format reach processValidScanResult, and allowNextScan, also reached through ignoreScan,
 * sets it again. onPause detaches the callback and releases the camera, so each resume opens it
 * afresh.
 */
package com.norlezo.ots;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norlezo.ots.scanner.model.IntentResult;
import com.norlezo.ots.service.ScanCameraService;

import java.io.IOException;

/**
 * Default scan screen: the camera preview is decoded frame by frame while scanning is enabled.
 * A decoded code disables scanning until the user touches the message or the preview.
 */
public class ScanCameraActivity extends ScanActivityBase
        implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final int CAMERA_REQUEST_CODE = 1902;

    private final ScanCameraService scanCameraService = new ScanCameraService(this);
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Null before permission is granted and after each onPause; surfaceCreated and onPause check
     * for that.
     */
    private Camera camera;
    /**
     * Read once per open; every frame is interpreted with these dimensions.
     */
    private Camera.Size previewSize;
    private boolean hasSurface = false;
    /**
     * onResume does not reset this, so a result still shown at pause keeps frames blocked after
     * resuming.
     */
    private boolean scanningEnabled = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_camera);
        populateCurrentUser();
        createClientSelectionSpinner(Color.BLACK);
        scanCameraService.clearOnClickUserMessage();
        scanCameraService.clearScanResultMessage();
        getPreviewView().getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asking for the permission pauses this screen; it resumes here once the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            return;
        }
        camera = Camera.open();
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // A surface that outlived the pause will not fire surfaceCreated again, so the preview
        // must start here.
        if (hasSurface) {
            startPreview(getPreviewView().getHolder());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Detaching the callback first stops frames reaching onPreviewFrame after release.
            // Nulling the field makes onResume open a new camera and keeps surfaceCreated off the
            // released one.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private SurfaceView getPreviewView() {
        return (SurfaceView) findViewById(R.id.preview_view);
    }

    private void startPreview(final SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // An IOException leaves the screen without a preview, and so without frames to decode.
            Log.e(APP_LOG_TAG, "Could not show the camera preview.", e);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (!scanningEnabled) {
            return;
        }
        // Only the first width*height bytes, the luminance plane, are read, uncropped and
        // unmirrored; a 640x480 preview uses 307200 of its 460800 bytes.
        final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Cleared before the result is handled, so frames arriving meanwhile are dropped by
            // the check above.
            scanningEnabled = false;
            processValidScanResult(new IntentResult(result.getText(), result.getBarcodeFormat().name()));
        } catch (ReaderException e) {
            // No code in this frame; the next frame is tried.
        } finally {
            reader.reset();
        }
    }

    public boolean isScanningEnabled() {
        return scanningEnabled;
    }

    public void allowNextScan() {
        scanningEnabled = true;
    }

    @Override
    protected void ignoreScan() {
        allowNextScan();
    }

    public void alertUser(final int soundId, final int drawableId, final String alert) {
        scanCameraService.alertUser(soundId, drawableId, alert);
    }
}
