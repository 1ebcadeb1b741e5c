/*
 * Sends HTTP requests to a backend through one shared Spring RestTemplate and returns the decoded
 * response. Every overload ends in the private executeRestCallForResponseEntity(URI, ...). Before
 * that, buildUrl turns the endpoint name into a full URI using the subclass's host and root path.
 * Headers come from the subclass's buildHeaders and are wrapped, with the body if there is one, in
 * an HttpEntity. Subclasses supply getBaseUrl, getRootBase and buildHeaders. The overloads differ
 * only in whether they carry a body, query parameters, a typed result or the whole ResponseEntity.
 */
package com.norlezo.ots.api.service;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.constants.Constants;

import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Implementing Constants makes APP_LOG_TAG usable unqualified in the log calls below.
 */
public abstract class AbstractExternalAPIService implements Constants {

    /**
     * Static, so all subclasses and instances share this one client and its converter list; the
     * static block below configures it once when the class loads.
     */
    private static final RestTemplate restTemplate = new RestTemplate();
    private static final MappingJackson2HttpMessageConverter jacksonMessageConverter
            = new MappingJackson2HttpMessageConverter();

    static {
        // Register the Jackson converter for JSON request and response bodies.
        restTemplate.getMessageConverters().add(jacksonMessageConverter);
    }

    /**
     * Passing Void.class makes the exchange discard any response body, so the delegate returns
     * null and that is dropped here.
     */
    protected void executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method) {
        executeRestCall(uri, authorizationData, method, Void.class);
    }

    /**
     * Sends no body, only the subclass headers, and returns the body decoded as responseType, or
     * null when the response has none.
     */
    protected <T> T executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, Class<T> responseType) {
        URI serviceUri = buildUrl(uri);

        MultiValueMap<String, String> headers = buildHeaders(authorizationData);

        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);

        ResponseEntity<T> response = executeRestCallForResponseEntity(serviceUri, method, requestEntity, responseType);
        return response.getBody();
    }

    /**
     * Same as the no-body call, but params become query parameters; see buildUrl for how
     * collection values expand.
     */
    protected void executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, Map<String, Object> params) {
        executeRestCall(uri, authorizationData, method, Void.class, params);
    }

    protected <T> T executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, Class<T> responseType, Map<String, Object> params) {
        URI serviceUri = buildUrl(uri, params);
        MultiValueMap<String, String> headers = buildHeaders(authorizationData);

        HttpEntity<Void> requestEntity = new HttpEntity<>(headers);

        ResponseEntity<T> response = executeRestCallForResponseEntity(serviceUri, method, requestEntity, responseType);
        return response.getBody();
    }

    /**
     * Sends a body but keeps no result: the body is serialized by a registered converter that
     * accepts its type, and the response body is dropped.
     */
    protected <V> void executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody) {
        executeRestCall(uri, authorizationData, method, requestBody, Void.class);
    }


    /**
     * Returns the whole ResponseEntity so callers can read the status code, since error statuses
     * other than 502 and 504 can come back here as a normal return instead of an exception.
     */
    protected <T, V> ResponseEntity<T> executeRestCallForResponseEntity(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody, Class<T> responseType) {
        URI serviceUri = buildUrl(uri);
        MultiValueMap<String, String> headers = buildHeaders(authorizationData);
        HttpEntity<V> requestEntity = new HttpEntity<>(requestBody, headers);
        Log.i(APP_LOG_TAG, "About to make a call to " + serviceUri);
        return executeRestCallForResponseEntity(serviceUri, method, requestEntity, responseType);
    }

    protected <T, V> T executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody, Class<T> responseType) {
        ResponseEntity<T> response = executeRestCallForResponseEntity(uri, authorizationData, method, requestBody, responseType);
        return response.getBody();
    }

    protected <V> void executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody, Map<String, Object> params) {
        executeRestCall(uri, authorizationData, method, requestBody, Void.class, params);
    }

    protected <T, V> T executeRestCall(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody, Class<T> responseType, Map<String, Object> params) {
        ResponseEntity<T> response = executeRestCallForResponseEntity(uri, authorizationData, method, requestBody, responseType, params);
        return response.getBody();
    }

    /**
     * Combines a body with query parameters; a null params map fails with a NullPointerException
     * inside buildUrl.
     */
    protected <V, T> ResponseEntity<T> executeRestCallForResponseEntity(String uri, AuthorizationData authorizationData, HttpMethod method, V requestBody, Class<T> responseType, Map<String, Object> params) {
        URI serviceUri = buildUrl(uri, params);
        MultiValueMap<String, String> headers = buildHeaders(authorizationData);
        HttpEntity<V> requestEntity = new HttpEntity<>(requestBody, headers);
        Log.i(APP_LOG_TAG, "About to make a call to " + serviceUri);
        return executeRestCallForResponseEntity(serviceUri, method, requestEntity, responseType);
    }

    /**
     * Sends every request. A 502 or 504 is logged and rethrown. Any other HTTP error status gets
     * one more try: its raw body is parsed as responseType and returned with the error status, so
     * a 400 whose JSON fits ScanResponse returns a ResponseEntity with status 400 and that object.
     * If parsing fails, the original exception is rethrown. Exceptions thrown inside the first
     * catch are not caught by the second, which only sees failures without a status, such as I/O
     * errors.
     */
    private <T, V> ResponseEntity<T> executeRestCallForResponseEntity(URI uri, HttpMethod method, HttpEntity<V> requestEntity, Class<T> responseType) {
        try {
            Log.i(APP_LOG_TAG, "About to make a call to " + uri);
            ResponseEntity<T> response = restTemplate.exchange(uri, method, requestEntity, responseType);
            Log.i(APP_LOG_TAG, "Response code from call: " + response.getStatusCode());
            return response;
        } catch (HttpStatusCodeException ex) {
            if (HttpStatus.BAD_GATEWAY == ex.getStatusCode()) {
                Log.e(APP_LOG_TAG, "Exception during API call to uri=" + uri
                                + ": message=" + ex.getMessage(), ex);
                Log.e(APP_LOG_TAG, "Additional failure information: body="
                        + ex.getResponseBodyAsString());
                throw ex;
            }
            if (HttpStatus.GATEWAY_TIMEOUT == ex.getStatusCode()) {
                Log.e(APP_LOG_TAG, "Exception during API call to uri=" + uri
                        + ": message=" + ex.getMessage(), ex);
                Log.e(APP_LOG_TAG, "Additional failure information: body="
                        + ex.getResponseBodyAsString());
                throw ex;
            }
            // Other error responses may still carry a body of the expected response type.
            String rawBody = ex.getResponseBodyAsString();
            Log.e(APP_LOG_TAG, "Error converting result: rawBody=" + rawBody);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // An empty error body cannot be parsed as JSON, so that case ends in the rethrow
                // below.
                T result = objectMapper.readValue(rawBody, responseType);
                return new ResponseEntity<>(result, ex.getStatusCode());
            } catch (IOException ignore) {
                Log.e(APP_LOG_TAG, "Could not parse result body during exception.");
                throw ex;
            }
        } catch (RestClientException ex) {
            Log.e(APP_LOG_TAG, "Exception during API call to uri=" + uri
                    + ": message=" + ex.getMessage(), ex);
            throw ex;
        }
    }


    /**
     * Same as the params version with an empty map, so the URL gets no query string.
     */
    private URI buildUrl(String uri) {
        Map<String, Object> params = new HashMap<>();
        return buildUrl(uri, params);
    }

    private URI buildUrl(String uri, Map<String, Object> params) {
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(getBaseUrl(uri) + "/" + getRootBase() + "/" + uri);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A collection becomes one repeated parameter per element, so ids=[3, 5] gives
            // ids=3&ids=5; passed unwrapped, the whole collection would be added as a single
            // value.
            if (entry.getValue() instanceof Collection) {
                Collection<Object> paramValues = (Collection<Object>) entry.getValue();
                Object[] objArr = paramValues.toArray();
                uriComponentsBuilder.queryParam(entry.getKey(), objArr);
            } else {
                uriComponentsBuilder.queryParam(entry.getKey(), entry.getValue());
            }
        }

        // Percent-encodes each component after assembly, so keys and values with spaces or
        // non-ASCII characters are escaped.
        UriComponents uriComponents = uriComponentsBuilder.build().encode();
        return uriComponents.toUri();
    }

    /**
     * Host part, placed before the root path; it receives the endpoint name, so a subclass could
     * route per endpoint.
     */
    protected abstract String getBaseUrl(String uri);

    protected abstract String getRootBase();

    /**
     * Called once per request and may receive null, which is how calls without credentials are
     * made.
     */
    protected abstract MultiValueMap<String, String> buildHeaders(AuthorizationData authorizationData);

}
