/*
 * Calls a scan screen offers to its helpers: the progress dialog and context, clearing the pending
 * task, sound and image alerts, returning to login and rebuilding the production and performance
 * spinners.
 */
package com.norlezo.ots;

import android.app.ProgressDialog;
import android.content.Context;

import com.norlezo.ots.api.model.ScanPerformance;
import com.norlezo.ots.api.model.ScanProduction;

import java.util.List;

public interface ScanActivityInterface {
    ProgressDialog getDialog();
    void clearAsyncTask();
    void alertUser(int soundId, int drawableId, String alert);
    void sendToLogin();
    void createProductionSelectionSpinner(List<ScanProduction> productions, int selectedTextColor);
    void createPerformanceSelectionSpinner(List<ScanPerformance> performances, int selectedTextColor);
    Context getContext();
}
