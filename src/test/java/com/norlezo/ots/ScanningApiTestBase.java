package com.norlezo.ots;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norlezo.ots.stub.ScanningApiStub;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the scanning API stand-in on a free port for each test and points the app at it.
 * Background tasks run on the calling thread, so idle() delivers their results.
 */
public abstract class ScanningApiTestBase {
    protected ScanningApiStub server;
    private static ShadowMediaPlayer lastSound;

    @Before
    public void startServer() throws Exception {
        server = new ScanningApiStub(0, new File("stubs/scanning-api/scanning-api-data.json"));
        System.setProperty("ots.api.url", server.getUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every sound plays as a short clip; the latest player is kept to tell which one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastSound = shadow);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ots.api.url");
    }

    /**
     * Logs in from the login screen and starts the scan screen that it opens, which must be of the
     * expected class.
     */
    protected static <T extends ScanActivityBase> ActivityController<T> scanScreen(Class<T> expected) {
        Intent scan = LoginActivityTest.logIn(Robolectric.setupActivity(LoginActivity.class), "scanner@example.com", "scan-pass");
        assertEquals(expected.getName(), scan.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, scan).setup();
        idle();
        return controller;
    }

    protected static <T extends ScanActivityBase> T openScanScreen(Class<T> expected) {
        return scanScreen(expected).get();
    }

    /**
     * The message the scan screen shows in its userMsg WebView.
     */
    protected static String userMessage(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.userMsg)).getLastLoadData().data;
    }

    /**
     * Checks that the screen alerted the user with the sound and image of a pass (or a fail).
     */
    protected static void assertAlerted(Activity activity, boolean pass) {
        assertEquals(pass ? R.raw.pass : R.raw.fail, lastSound.getSourceResId());
        ImageView image = (ImageView) activity.findViewById(R.id.accessImage);
        assertEquals(pass ? R.drawable.s_ok : R.drawable.s_x, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
