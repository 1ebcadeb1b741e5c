/*
 * Sends a scanned ticket to the server for validation in the background using the stored
 * authorization, then reports the outcome on the scan activity with a pass or fail sound and icon.
 * A non-error response counts as a pass only when its HTML error message is missing, blank or the
 * text "null"; otherwise that message is shown as a failure. Each handled response ends by
 * dismissing the activity's dialog and clearing its async task reference.
 */
package com.norlezo.ots.service.async;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanActivityInterface;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.ScanRequest;
import com.norlezo.ots.api.model.ScanResponse;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.Constants;

import java.util.List;

public class VerifyTicketAsync extends BaseNorleZoAsync<ScanResponse, ScanRequest> implements Constants {
    private final ScanActivityInterface activity;
    private final AuthorizationData authorizationData;


    public VerifyTicketAsync(ScanActivityInterface activity, AuthorizationData authorizationData) {
        super(activity.getContext(), ScanResponse.class);
        this.activity = activity;
        this.authorizationData = authorizationData;
    }

    @Override
    protected ScanResponse executeCall(NorleZoScanningApiService scanningApiService, ScanRequest request) {
        return scanningApiService.validateTicket(authorizationData, request);
    }

    @Override
    protected void onPostExecute(List<ScanResponse> scanResponses) {
        super.onPostExecute(scanResponses);

        for (ScanResponse scanResponse : scanResponses) {
            // A null entry means the base class could not create a failure response, so a generic
            // message is shown and handling stops.
            if (scanResponse == null) {
                activity.alertUser(R.raw.fail, R.drawable.s_x, "Error during server communication.");
                activity.getDialog().dismiss();
                activity.clearAsyncTask();
                break;
            }

            if (scanResponse.isError()) {
                activity.alertUser(R.raw.fail, R.drawable.s_x, scanResponse.getErrorMessageHTML());
                // authorization should be invalidated
                if (scanResponse.getErrorDetails().isForceLogout()) {
                    activity.sendToLogin();
                }
            } else {
                // After trimming, a literal "null" string is treated the same as no message.
                if (scanResponse.getErrorMessageHTML() == null || scanResponse.getErrorMessageHTML().trim().equals("") || scanResponse.getErrorMessageHTML().trim().equals("null")) {
                    // no message was returned, so the ticket passed
                    activity.alertUser(R.raw.pass, R.drawable.s_ok, scanResponse.getSuccessMsg());
                } else {
                    // reported error to user
                    activity.alertUser(R.raw.fail, R.drawable.s_x, scanResponse.getErrorMessageHTML());
                }

            }
            // Runs for error and success alike, so the dialog is closed and the task reference
            // cleared whatever the outcome.
            activity.getDialog().dismiss();
            activity.clearAsyncTask();
        }
    }

}
