/*
 * Shared base for background calls to the scanning API. Subclasses supply executeCall, and
 * doInBackground runs it once per request argument, collecting one result per request in the same
 * order. Before each call the network is checked; a missing connection, HTTP status errors, other
 * REST client errors and any other exception are turned into an error instance of the result class
 * built by reflection, so failures reach onPostExecute as data rather than exceptions. One API
 * service instance is static and shared by every task of every subclass.
 */
package com.norlezo.ots.service.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.norlezo.ots.api.model.AbstractResponse;
import com.norlezo.ots.api.model.ErrorDetails;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.api.service.impl.NorleZoScanningApiServiceImpl;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.exception.InternetNotAvailableException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

public abstract class BaseNorleZoAsync<T extends AbstractResponse, V> extends AsyncTask<V, Void, List<T>> implements Constants {
    private final Context context;
    /**
     * Used to create failure results by reflection, so the class needs an accessible no-argument
     * constructor; otherwise createFailureMessage returns null.
     */
    private final Class<T> resultClass;
    private static final NorleZoScanningApiService scanningApiService = new NorleZoScanningApiServiceImpl();


    BaseNorleZoAsync(Context context, Class<T> resultClass) {
        this.context = context;
        this.resultClass = resultClass;
    }

    /**
     * Final so subclasses only provide executeCall and always get the same connectivity check and
     * error conversion.
     */
    @SafeVarargs
    @Override
    protected final List<T> doInBackground(V... requests) {
        List<T> results = new ArrayList<>();
        for (V request : requests) {
            try {
                // Checked before every request, so a connection lost midway fails only the
                // remaining requests.
                if (!isNetworkAvailable(context)) {
                    throw new InternetNotAvailableException();
                }
                T result = executeCall(scanningApiService, request);
                results.add(result);
            } catch (InternetNotAvailableException e) {
                T result = createFailureMessage("Internet connection not available, please check and try again.");
                results.add(result);
                continue;
            } catch (HttpStatusCodeException e) {
                T result = createFailureMessage(e.getMessage());
                results.add(result);
                continue;
            } catch (RestClientException e) {
                T result = createFailureMessage(e.getMessage());
                results.add(result);
                continue;
            } catch (Exception e) {
                // For unexpected exceptions the full stack trace is put into the message that the
                // UI may show.
                String stackTrace = getStackTrace(e);
                Log.e(APP_LOG_TAG, "Error while pulling data.", e);
                T result = createFailureMessage("Unknown error occurred. errorMessage=" + e.getMessage() + "; stackTrace=" + stackTrace);
                results.add(result);
            }
        }

        return results;
    }

    private String getStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    protected abstract T executeCall(NorleZoScanningApiService scanningApiService, V request);

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancel(true);
    }

    /**
     * Attempt to instantiate a new instance of the implied (parameterized) class, setting error
     * details appropriately.
     *
     * @param unknownError to display the unknown error message
     * @return Instance of the implied (parameterized) class; containing error details, or null.
     */
    private T createFailureMessage(String unknownError) {
        // Every failure gets the same details: id -1, key "error_unknown", the message as name and
        // no forced logout; the message is also set as the HTML error message.
        try {
            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCodeId(-1);
            errorDetails.setErrorCodeKey("error_unknown");
            errorDetails.setErrorCodeName(unknownError);
            errorDetails.setForceLogout(false);

            T errorResult = resultClass.newInstance();
            errorResult.setError(true);
            errorResult.setErrorMessageHTML(unknownError);
            errorResult.setErrorDetails(errorDetails);
            return errorResult;
        } catch (InstantiationException e) {
            Log.e(APP_LOG_TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(APP_LOG_TAG, e.getMessage());
        }

        // Reached only when reflection fails; callers then receive a null list entry.
        return null;

    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
