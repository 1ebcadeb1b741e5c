package com.norlezo.ots.service;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ImageView;

import com.norlezo.ots.R;

/**
 * Execute non-barcode-specific business logic.
 *
 */
public abstract class ScanServiceBase {
    private Activity activity;

    public ScanServiceBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * Get the Android OS version and other debug information.
     *
     * @return the debug information returned by this routine.
     */
    public String getSystemInfo() {
        String releaseVersion = "\n Release Version: " + Build.VERSION.RELEASE;
        String osVersion =
                "\n OS Version: " + System.getProperty("os.version") + "("
                        + Build.VERSION.INCREMENTAL + ")";
        String OSAPILevel = "\n OS API Level: " + Build.VERSION.SDK_INT;
        String manufacturer = "\n Manufacturer: " + Build.MANUFACTURER;
        String device = "\n Device: " + Build.DEVICE;
        String model =
                "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT
                        + ")";
        String systemInfo =
                "Debug-infos:" + releaseVersion + osVersion + OSAPILevel
                        + manufacturer + device + model;

        return systemInfo;
    }

    /**
     * Alert the user that a Ticket has been successfully scanned or that the scan has failed.
     *
     * @param alertAudio the identifier of the sound file that should be played
     * @param alertImage the identifier of the image that should be displayed
     * @param userMsg the user message that should be displayed
     */
    public void alertUser(int alertAudio, int alertImage, String userMsg) {
        setAlertImageId(alertImage);
        playAlertAudio(alertAudio);
        setUserMsgText(userMsg);
    }

    /**
     * Play the sound file identified by <code>alertAudio</code>.
     *
     * @param alertAudio the identifier of the sound file the should be played
     */
    private void playAlertAudio(int alertAudio) {
        MediaPlayer mediaPlayer =
                MediaPlayer.create(activity.getApplicationContext(), alertAudio);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the media finishes playing, its resources should be released since they will not be used again.
                mp.stop();
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Set the "scanResultImage" to the image indicated by <code>alertImage</code>.
     *
     * @param alertImage the identifier of the image that should be displayed
     */
    private void setAlertImageId(int alertImage) {
        ImageView scanResultImage = (ImageView) activity.findViewById(R.id.accessImage);
        scanResultImage.setImageResource(alertImage);
    }

    /**
     * Clear user message and scan result image.
     */
    public void clearScanResultMessage() {
        clearUserMessage();
        clearScanResultImage();
    }

    /**
     * Clear result image.
     */
    private void clearScanResultImage() {
        ImageView scanResultImage = (ImageView) activity.findViewById(R.id.accessImage);
        scanResultImage.setImageDrawable(null);
    }

    /**
     * Clear the message the user sees.
     */
    protected abstract void clearUserMessage();

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Set the message the user sees, as passed to <code>alertUser()</code>.
     *
     * @param userMsg the message to be displayed to the user after a ticket has been validated
     */
    protected abstract void setUserMsgText(String userMsg);
}
