/*
 * Checks the upgrade offer that the login screen shows on start, whose message and button action
 * depend on the installer package. For Play Store installs the button opens the store page. Other
 * installs first need storage permission, then download the APK from the URL the server returns
 * and open the package installer on it through a content URI. Each test reads the dialog with
 * ShadowAlertDialog.getLatestAlertDialog right after setupActivity, so the offer must be the last
 * dialog shown.
 */
package com.norlezo.ots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends ScanningApiTestBase {
    private File downloads;

    /**
     * The external Download folder, as a device has it.
     */
    @Before
    public void makeDownloadFolder() {
        // The APK is expected to land in this folder, so it is created before the download is
        // triggered.
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
    }

    @Test
    public void playStoreInstallsOpenTheStore() {
        // com.android.vending is the Play Store package; it is set before the activity starts
        // because the dialog text is chosen on start.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.norlezo.ots", "com.android.vending");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        AlertDialog dialog = upgradeDialog(activity.getString(R.string.software_upgrade_message_play_store));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.norlezo.ots", store.getDataString());
    }

    @Test
    public void otherInstallsDownloadTheApkOnceStorageIsGrantedAndOpenTheInstaller() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        upgradeDialog(activity.getString(R.string.software_upgrade_message_manual))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Nothing is granted yet, so the click only asks for write permission and the download
        // waits.
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls the result callback itself with the request code the activity checks.
        activity.onRequestPermissionsResult(1901, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The saved file must match, byte for byte, the APK the server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/scanning-api/new-version.apk").toPath()),
                Files.readAllBytes(new File(downloads, "trs_ticket_scanner.apk").toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI for the file under the app's file-provider authority,
        // not a file path.
        assertEquals("content://com.norlezo.ots.customfileprovider/download/trs_ticket_scanner.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Update Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        // Granting the permission up front makes the click go straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        AlertDialog dialog = upgradeDialog(activity.getString(R.string.software_upgrade_message_manual));
        // Stopping the server after the dialog is shown makes the download's connection fail.
        server.stop();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(activity.getString(R.string.download_failed_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static AlertDialog upgradeDialog(String expectedMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
