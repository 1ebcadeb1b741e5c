package com.norlezo.ots;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlezo.ots.stub.ScanningApiStub;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the scanning API stand-in on a free port for each test and points the app at it.
 * Background tasks run on the calling thread, so idle() delivers their results.
 */
public abstract class ScanningApiTestBase {
    protected ScanningApiStub server;

    @Before
    public void startServer() throws Exception {
        server = new ScanningApiStub(0, new File("stubs/scanning-api/scanning-api-data.json"));
        System.setProperty("ots.api.url", server.getUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ots.api.url");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
