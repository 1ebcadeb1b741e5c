/*
 * Checks the stored authorization with the server in the background. For each error response, the
 * user is alerted with the looked-up message, the fail sound and the cross icon, then sent back to
 * login. A valid token produces no visible effect.
 */
package com.norlezo.ots.service.async;

import com.norlezo.ots.R;
import com.norlezo.ots.ScanActivityInterface;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.ValidateTokenResponse;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.AndroidUtil;
import com.norlezo.ots.constants.Constants;

import java.util.List;

/**
 * Check the validity of the token used to communicate with the NorleZo Scanning Api.
 */
public class ValidateTokenAsync extends BaseNorleZoAsync<ValidateTokenResponse, Void> implements Constants {

    private final ScanActivityInterface activity;
    private final AuthorizationData authorizationData;

    public ValidateTokenAsync(ScanActivityInterface activity, AuthorizationData authorizationData) {
        super(activity.getContext(), ValidateTokenResponse.class);
        this.activity = activity;
        this.authorizationData = authorizationData;
    }

    @Override
    protected void onPostExecute(List<ValidateTokenResponse> validateTokenResponses) {
        super.onPostExecute(validateTokenResponses);

        for (ValidateTokenResponse validateTokenResponse : validateTokenResponses) {
            // Any error leads to login here, including the no-connection and unknown-error
            // failures built by the base class, not only a rejected token.
            if (validateTokenResponse.isError()) {
                String message = AndroidUtil.lookupString(activity.getContext(), validateTokenResponse.getErrorDetails());
                activity.alertUser(R.raw.fail, R.drawable.s_x, message);
                activity.sendToLogin();
            }
        }
    }

    @Override
    protected ValidateTokenResponse executeCall(NorleZoScanningApiService scanningApiService, Void request) {
        // The request is Void and ignored; the authorization fixed at construction is what gets
        // checked.
        return scanningApiService.validateToken(authorizationData);
    }
}
