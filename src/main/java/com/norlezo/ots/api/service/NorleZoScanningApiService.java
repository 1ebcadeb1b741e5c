/*
 * Declares the backend operations the scanner app calls, implemented over REST by
 * NorleZoScanningApiServiceImpl. The upgrade check and authenticate send no credentials. Filter
 * options, scan validation, ticket data and the token calls pass AuthorizationData, which becomes
 * an Authorization header. Each method returns the decoded server response or lets the HTTP
 * client's exception propagate.
 */
package com.norlezo.ots.api.service;

import com.norlezo.ots.api.model.AuthenticateRequest;
import com.norlezo.ots.api.model.AuthenticateResponse;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.FilterOptionsResponse;
import com.norlezo.ots.api.model.ScanRequest;
import com.norlezo.ots.api.model.ScanResponse;
import com.norlezo.ots.api.model.ScannableTicketsRequest;
import com.norlezo.ots.api.model.ScannableTicketsResponse;
import com.norlezo.ots.api.model.TicketScannerUpgradeCheckResult;
import com.norlezo.ots.api.model.ValidateTokenResponse;

public interface NorleZoScanningApiService {

    TicketScannerUpgradeCheckResult isAndroidUpgradeAvailable(Integer installedVersion);

    AuthenticateResponse authenticate(AuthenticateRequest authenticateRequest);

    FilterOptionsResponse getFilterOptions(AuthorizationData authorizationData);

    ScanResponse validateTicket(AuthorizationData authorizationData, ScanRequest scanRequest);

    ScannableTicketsResponse getTicketData(AuthorizationData authorizationData, ScannableTicketsRequest scannableTicketsRequest);

    ValidateTokenResponse validateToken(AuthorizationData authorizationData);

    void invalidateToken(AuthorizationData authorizationData);
}
