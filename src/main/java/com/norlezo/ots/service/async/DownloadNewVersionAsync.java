/*
 * Downloads an APK from each given URL to a fixed path in the external Download directory and then
 * opens the system package installer on it, while a non-cancelable progress dialog tracks the
 * work. onPreExecute shows the dialog as indeterminate, doInBackground streams the file and
 * publishes percentages, onProgressUpdate switches the dialog to a determinate bar, and
 * onPostExecute dismisses it and shows either a toast or an alert. The errorMessage field carries
 * the failure text from the background thread to the UI thread.
 */
package com.norlezo.ots.service.async;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.norlezo.ots.LoginActivity;
import com.norlezo.ots.R;
import com.norlezo.ots.constants.Constants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads and installs a new version of the ticket scanner.
 */
public class DownloadNewVersionAsync extends AsyncTask<String, Integer, Boolean> implements Constants {
    /**
     * A LoginActivity is needed for the dialogs, string resources, the FileProvider lookup and
     * starting the installer.
     */
    private final LoginActivity context;
    /**
     * Created in onPreExecute; onProgressUpdate and onPostExecute rely on it having been set
     * there.
     */
    private ProgressDialog bar;
    /**
     * Set only when doInBackground catches an exception; otherwise it stays null.
     */
    private String errorMessage;

    public DownloadNewVersionAsync(LoginActivity context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bar = new ProgressDialog(context);
        bar.setCancelable(false);
        bar.setMessage(context.getString(R.string.downloading));
        bar.setIndeterminate(true);
        bar.setCanceledOnTouchOutside(false);
        bar.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // progress is being reported, so switch to a determinate progress bar
        Integer progress = values[0];
        bar.setIndeterminate(false);
        bar.setMax(100);
        bar.setProgress(progress);

        // Only 100 exceeds 99, so the finishing text appears once the whole file has been written
        // and only the install step remains.
        String message = (progress > 99)
                ? context.getString(R.string.downloading_finishing)
                : context.getString(R.string.downloading_percent, progress);

        bar.setMessage(message);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        bar.dismiss();

        // "Update Done" appears once the installer has been launched, not once the new version is
        // installed.
        if (success) {
            Toast.makeText(context, "Update Done", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(R.string.download_failed_title)
                    .setMessage(context.getString(R.string.download_failed_message, errorMessage));
            alert.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // With no URLs the loop never runs and the result stays false, so the failure alert is
        // shown with a null error message.
        Boolean success = false;
        try {
            for (String fileUrl : params) {
                // Every URL writes to the same path, so each download replaces the previous file.
                String fileName = Environment.getExternalStorageDirectory() + "/Download/trs_ticket_scanner.apk";
                Log.i(APP_LOG_TAG, "Starting apk download");

                // An exception from any download or install ends the whole loop and reports
                // failure.
                downloadApkWithStatus(fileUrl, fileName);

                Log.i(APP_LOG_TAG, "Starting apk install");
                installNewVersion(fileName);
                success = true;
            }
        } catch (Exception e) {
            Log.e(APP_LOG_TAG, "Update Error: " + e.getMessage(), e);
            errorMessage = e.getMessage();
            success = false;
        }

        return success;
    }

    /**
     * Download the apk file, publishing progress while it downloads.
     */
    private void downloadApkWithStatus(String fileUrl, String fileName) throws Exception {
        URL url = new URL(fileUrl);
        URLConnection urlConnection = url.openConnection();

        // The output file is opened before the input stream; if getInputStream throws, inputStream
        // stays null and only the file is closed.
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();

            //this is the total size of the file, -1 when the server doesn't send it
            int totalSize = urlConnection.getContentLength();
            // variable to store total downloaded bytes
            int downloadedSize = 0;

            //create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength;

            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bufferLength);
                // Counts the bytes actually read, which can be fewer than the 1024-byte buffer.
                downloadedSize += bufferLength;
                // Update the progress bar; without a size it stays indeterminate
                if (totalSize > 0) {
                    // Integer division gives whole percentages: 512000 of 2048000 bytes is
                    // 51200000 / 2048000 = 25.
                    publishProgress(downloadedSize * 100 / totalSize);
                }
            }
        } finally {
            fileOutputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    private void downloadApk(String fileUrl, String fileName) throws Exception {
        URL url = new URL(fileUrl);
        URLConnection urlConnection = url.openConnection();

        int size = urlConnection.getContentLength();

        DataInputStream dataInputStream = new DataInputStream(url.openStream());
        byte[] fileData = new byte[size];
        dataInputStream.readFully(fileData);
        dataInputStream.close();

        DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(fileName));
        outputStream.write(fileData);
        outputStream.flush();
        outputStream.close();
    }

    private void installNewVersion(String fileLocation) {
        Uri fileUri;

        File file = new File(fileLocation);
        // From Android N a file URI cannot be handed to another app, so a content URI is built
        // whose authority is the package name plus ".customfileprovider"; that authority must
        // match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".customfileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        // The read-permission flag lets the installer open the content URI, and a new task is
        // started for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(intent);
    }

}
