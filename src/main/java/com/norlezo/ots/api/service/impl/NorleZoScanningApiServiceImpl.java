/*
 * Talks to the scanning backend by filling in the three hooks of AbstractExternalAPIService and
 * mapping each interface method to one endpoint name, HTTP method and result type. On older
 * Android versions and listed devices, the constructor first installs a TLS 1.2 socket factory as
 * the process-wide default for HttpsURLConnection. Requests go to the host from getBaseUrl under
 * ROOT_BASE. When the caller passes AuthorizationData, an Authorization header is built from it.
 */
package com.norlezo.ots.api.service.impl;

import android.os.Build;

import com.norlezo.ots.api.TLS12SocketFactory;
import com.norlezo.ots.api.exception.UrlRequestException;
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
import com.norlezo.ots.api.service.AbstractExternalAPIService;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.Constants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.Base64Utils;
import org.springframework.util.MultiValueMap;

public class NorleZoScanningApiServiceImpl extends AbstractExternalAPIService implements NorleZoScanningApiService, Constants {

    private static final String NorleZoScanningApiEndPoint = "https://api.scanning-service.example";
    /**
     * Inserted by buildUrl between the host and the endpoint name.
     */
    private static final String ROOT_BASE = "public/scanning";
    /**
     * These endpoint names are appended after the root path and a slash, so each must stay a bare
     * path segment without a leading slash.
     */
    private static final String URI_UPGRADE_CHECK = "isAndroidUpgradeAvailable";
    private static final String URI_AUTHENTICATE = "authenticate";
    private static final String URI_FILTER_OPTIONS = "filterOptions";
    private static final String URI_VALIDATE_TICKET = "validateTicket";
    private static final String URI_CACHE_TICKETS = "cacheTickets";
    private static final String URI_TOKEN_VALIDATE = "validateToken";
    private static final String URI_TOKEN_INVALIDATE = "invalidateToken";

    public NorleZoScanningApiServiceImpl() {
        // True for API levels 16 through 21, or when Build.DEVICE equals one of the ids in
        // Constants.CIPHER_LAB_DEVICE_IDS.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN // 16
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) // 22
                || Arrays.asList(Constants.CIPHER_LAB_DEVICE_IDS).contains(android.os.Build.DEVICE)) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the platform's default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null);
                SSLSocketFactory sf = new TLS12SocketFactory(sslContext.getSocketFactory());
                // Process-wide: every HttpsURLConnection created afterwards uses this factory, not
                // only this service's, and each new instance installs a fresh one.
                HttpsURLConnection.setDefaultSSLSocketFactory(sf);
            } catch (Exception ex) {
                // Any setup failure, such as TLSv1.2 being unavailable, aborts construction.
                throw new UrlRequestException(ex);
            }
        }
    }

    @Override
    protected MultiValueMap<String, String> buildHeaders(AuthorizationData authorizationData) {
        // HttpHeaders is a MultiValueMap, so it can be returned as is; a null authorizationData
        // leaves it empty, which is how the upgrade check and authenticate go out.
        MultiValueMap<String, String> headers = new HttpHeaders();
        if (authorizationData != null) {
            // The value is Base64 of username:accessToken, encoded with the platform default
            // charset; username a and token b encode a:b as YTpi.
            String authCode = Base64Utils.encodeToString((authorizationData.getUsername() + ":" + authorizationData.getAccessToken()).getBytes());
            headers.add("Authorization", authCode);
        }
        return headers;
    }

    @Override
    public TicketScannerUpgradeCheckResult isAndroidUpgradeAvailable(Integer currentVersionCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("currentInstalledVersion", currentVersionCode);
        // The version goes as a query parameter on a POST with no body, so 42 gives
        // .../isAndroidUpgradeAvailable?currentInstalledVersion=42.
        return executeRestCall(URI_UPGRADE_CHECK, null, HttpMethod.POST, TicketScannerUpgradeCheckResult.class, params);
    }

    @Override
    public AuthenticateResponse authenticate(AuthenticateRequest authenticateRequest) {
        // No credentials are sent; the request object is serialized as the JSON body.
        return executeRestCall(URI_AUTHENTICATE, null, HttpMethod.POST, authenticateRequest, AuthenticateResponse.class);
    }

    @Override
    public FilterOptionsResponse getFilterOptions(AuthorizationData authorizationData) {
        return executeRestCall(URI_FILTER_OPTIONS, authorizationData, HttpMethod.GET, FilterOptionsResponse.class);
    }

    @Override
    public ScanResponse validateTicket(AuthorizationData authorizationData, ScanRequest scanRequest) {
        return executeRestCall(URI_VALIDATE_TICKET, authorizationData, HttpMethod.POST, scanRequest, ScanResponse.class);
    }

    @Override
    public ScannableTicketsResponse getTicketData(AuthorizationData authorizationData, ScannableTicketsRequest scannableTicketsRequest) {
        // The request object is sent as the entity body of this GET.
        return executeRestCall(URI_CACHE_TICKETS, authorizationData, HttpMethod.GET, scannableTicketsRequest, ScannableTicketsResponse.class);
    }

    @Override
    public ValidateTokenResponse validateToken(AuthorizationData authorizationData) {
        return executeRestCall(URI_TOKEN_VALIDATE, authorizationData, HttpMethod.GET, ValidateTokenResponse.class);
    }

    @Override
    public void invalidateToken(AuthorizationData authorizationData) {
        // The response type is Void, so any response body is discarded.
        executeRestCall(URI_TOKEN_INVALIDATE, authorizationData, HttpMethod.DELETE);
    }

    @Override
    protected String getBaseUrl(String uri) {
        // Every endpoint shares one host; uri is not used. The ots.api.url setting points it
        // at another server.
        return System.getProperty("ots.api.url", NorleZoScanningApiEndPoint);
    }

    @Override
    protected String getRootBase() {
        return ROOT_BASE;
    }
}
