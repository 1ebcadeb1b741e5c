package com.norlezo.ots.service;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.norlezo.ots.LoginActivity;
import com.norlezo.ots.R;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.service.async.DownloadNewVersionAsync;
import com.norlezo.ots.service.async.UpgradeCheckAsync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manage major OTS upgrades and alert the user.
 */
public class UpgradeService implements Constants {

    /**
     * Request code for the storage permission request.
     */
    private static final int DOWNLOAD_REQUEST_CODE = 1901;

    private final LoginActivity loginActivity;
    private String upgradeUrl;

    public UpgradeService(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Check if this is a major upgrade by comparing the <code>versionCode</code> to the server code.
     */
    public void checkForUpgrade() {
        int versionCode = 0;
        try {
            versionCode = loginActivity.getPackageManager().getPackageInfo(loginActivity.getPackageName(), 0).versionCode;
            UpgradeCheckAsync upgradeCheckAsync = new UpgradeCheckAsync(loginActivity, this);
            upgradeCheckAsync.execute(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(APP_LOG_TAG, "Error while executing async upgrade check.", e);
        }
    }

    /**
     * Present upgrade options to the user (either download full app upgrade or upgrade through the Google Play
     * Store), with the option to upgrade later.
     *
     * @param upgradeUrl the location for downloading the new version
     */
    public void alertUserOfUpgrade(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
        final boolean installedViaPlayStore = installedViaPlayStore();
        int upgradeButton = R.string.software_upgrade_manual;
        int upgradeMessage = R.string.software_upgrade_message_manual;
        if (installedViaPlayStore) {
            upgradeButton = R.string.software_upgrade_play_store;
            upgradeMessage = R.string.software_upgrade_message_play_store;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(loginActivity);
        alert.setTitle(R.string.software_upgrade_title);
        alert.setMessage(upgradeMessage);
        alert.setPositiveButton(upgradeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (installedViaPlayStore) {
                    launchPlayStoreForUpgrade();
                } else {
                    checkPermissionAndDownload();
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(R.string.software_upgrade_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * Download the upgrade in the background, after the user has been alerted.
     */
    public void downloadNewVersion() {
        DownloadNewVersionAsync downloadNewVersionAsync = new DownloadNewVersionAsync(loginActivity);
        downloadNewVersionAsync.execute(upgradeUrl);
    }

    /**
     * Determine whether the app was installed using the Google Play Store.
     *
     * @return boolean whether the app was installed using the Play Store
     */
    private boolean installedViaPlayStore() {
        List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = loginActivity.getPackageManager().getInstallerPackageName(loginActivity.getPackageName());

        // There must be an installer and the installer must be a Play store installer.
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Allow upgrade download if user has approved the necessary permission
     */
    private void checkPermissionAndDownload() {
        if (ContextCompat.checkSelfPermission(loginActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v(APP_LOG_TAG, "Permission is granted");
            downloadNewVersion();
        } else {
            //ask for permission
            ActivityCompat.requestPermissions(loginActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    DOWNLOAD_REQUEST_CODE);
        }
    }

    /**
     * Launch the Play Store if possible; otherwise, launch the browser for upgrade recovery.
     */
    private void launchPlayStoreForUpgrade() {
        final String packageName = loginActivity.getPackageName();
        try {
            loginActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            loginActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }
}
