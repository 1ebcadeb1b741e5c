/*
 * Asks the server to invalidate an access token in the background, reusing the base class's
 * network check and error conversion while producing no result of its own.
 */
package com.norlezo.ots.service.async;

import com.norlezo.ots.ScanActivityInterface;
import com.norlezo.ots.api.model.AbstractResponse;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.Constants;

/**
 * Invalidates the access token on the server.
 */
public class InvalidateTokenAsync extends BaseNorleZoAsync<AbstractResponse, Void> implements Constants {
    private final ScanActivityInterface activity;
    private final AuthorizationData authorizationData;


    public InvalidateTokenAsync(ScanActivityInterface activity, AuthorizationData authorizationData) {
        super(activity.getContext(), AbstractResponse.class);
        this.activity = activity;
        this.authorizationData = authorizationData;
    }

    @Override
    protected AbstractResponse executeCall(NorleZoScanningApiService scanningApiService, Void request) {
        scanningApiService.invalidateToken(authorizationData);
        return null;
    }
}
