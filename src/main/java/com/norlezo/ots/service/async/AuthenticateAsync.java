/*
 * Runs a login on a background thread and routes the outcome back to the login screen. executeCall
 * authenticates and, only when that succeeds, fetches the filter options with the new access
 * token, packing request, authentication and options into one LoginResponse. On the UI thread,
 * onPostExecute either shows the error as a toast and a system message, or adds "any" placeholder
 * entries to the options, remembers the typed credentials, clears the password field and starts
 * the scanning activity before finishing the login activity. The credentials are read from the
 * activity's fields when the result arrives, not from the request.
 */
package com.norlezo.ots.service.async;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlezo.ots.LoginActivity;
import com.norlezo.ots.R;
import com.norlezo.ots.api.model.AuthenticateRequest;
import com.norlezo.ots.api.model.AuthenticateResponse;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.FilterOptionsResponse;
import com.norlezo.ots.api.model.ScanClient;
import com.norlezo.ots.api.model.ScanPerformance;
import com.norlezo.ots.api.model.ScanProduction;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.AndroidUtil;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.exception.LoginAcceptanceException;
import com.norlezo.ots.model.LoginResponse;
import com.norlezo.ots.model.ScanClients;
import com.norlezo.ots.remember.RememberServiceEmail;
import com.norlezo.ots.remember.RememberServicePassword;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateAsync extends BaseNorleZoAsync<LoginResponse, AuthenticateRequest> implements Constants {

    /**
     * Kept as a LoginActivity rather than a plain Context because the result handling needs its
     * views, its progress dialog and its scan activity class.
     */
    private final LoginActivity activity;

    public AuthenticateAsync(LoginActivity activity) {
        super(activity, LoginResponse.class);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(List<LoginResponse> loginResponses) {
        super.onPostExecute(loginResponses);

        // The list holds one entry per request passed to execute, in order; a null entry or an
        // exception stops handling of any later entries.
        for (LoginResponse loginResponse : loginResponses) {
            // A null entry comes from the base class when it cannot create a failure response by
            // reflection.
            if (loginResponse == null) {
                toastAndDismiss("00: Error during login process. Please try again.");
                break;
            }

            try {
                // Error responses include failures built by the base class, such as no internet
                // connection, whose error details carry the key "error_unknown" for the string
                // lookup.
                if (loginResponse.isError()) {
                    toastAndDismiss(AndroidUtil.lookupString(activity, loginResponse.getErrorDetails()));
                    setSystemMessage(AndroidUtil.lookupString(activity, loginResponse.getErrorDetails()));
                } else {
                    // Placeholders must be added before the intent is built so the scanning
                    // activity receives them, and the password is stored before the field is
                    // cleared.
                    addScanAnyProductionToAll(loginResponse.getFilterOptionsResponse());
                    storeUserInformation();
                    clearPasswordField();
                    switchToScanningActivity(loginResponse.getAuthenticateRequest().getUsername(), loginResponse.getAuthenticateResponse().getAccessToken(), loginResponse.getFilterOptionsResponse());
                }

            } catch (LoginAcceptanceException e) {
                // An acceptance failure shows its own message instead of the generic "01" text.
                toastAndDismiss(e.getMessage());
                break;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(APP_LOG_TAG, String.valueOf(e.getMessage()));
                toastAndDismiss("01: Error during login process. Please try again.");
                break;
            }
        }
    }

    /**
     * Mutates the response's lists in place, so they must accept inserts at index 0. Example: a
     * client with productions [A, B] ends as [Any Production, A, B], with A and B each starting
     * with an id -1 performance. The new production is added after the inner loop, so it gets only
     * the one placeholder performance it was built with.
     */
    private void addScanAnyProductionToAll(FilterOptionsResponse filterOptionsResponse) {
        for (ScanClient client : filterOptionsResponse.getClients()) {
            for (ScanProduction production : client.getProductions()) {
                ScanPerformance performance = createAnyScanPerformance();
                production.getPerformances().add(0, performance);
            }
            ScanProduction production = createAnyScanProduction();
            client.getProductions().add(0, production);
        }
    }

    /**
     * An id of -1 with no start time marks the "any performance" choice.
     */
    private ScanPerformance createAnyScanPerformance() {
        ScanPerformance performance = new ScanPerformance();
        performance.setPerformanceId(-1);
        performance.setPerformanceStart(null);
        return performance;
    }

    /**
     * Also uses id -1, and carries its own placeholder performance so choosing it still offers an
     * "any" performance.
     */
    private ScanProduction createAnyScanProduction() {
        ScanProduction production = new ScanProduction();
        production.setProductionId(-1);
        production.setProductionName("Any Production");
        List<ScanPerformance> performances = new ArrayList<>();
        performances.add(createAnyScanPerformance());
        production.setPerformances(performances);
        return production;
    }

    private void storeUserInformation() {
        EditText usernameControl = (EditText) activity.findViewById(R.id.username);
        EditText passwordTextControl = (EditText) activity.findViewById(R.id.password);
        new RememberServiceEmail(activity).storeData(usernameControl.getText().toString());
        new RememberServicePassword(activity).storeData(passwordTextControl.getText().toString());
    }

    /**
     * Add data to pass on via intent.
     */
    private void switchToScanningActivity(String username, String accessToken, FilterOptionsResponse filterOptionsResponse) {
        Intent i = buildScanningIntentChange(username, accessToken, filterOptionsResponse);
        // The dialog is only dismissed if still showing, then the login activity is finished once
        // the scanning activity has been started.
        if (activity.getDialog().isShowing()) activity.getDialog().dismiss();
        activity.startActivityForResult(i, 0);
        activity.finish();
    }

    private void clearPasswordField() {
        EditText passwordTextControl = (EditText) activity.findViewById(R.id.password);
        passwordTextControl.setText("");
    }

    /**
     * The extra keys "clientLabels", "username" and "accessToken" must match what the scanning
     * activity reads; the client list is wrapped in ScanClients to be put into the intent.
     */
    private Intent buildScanningIntentChange(String username, String accessToken, FilterOptionsResponse filterOptionsResponse) {
        Class<?> activityClass = activity.getScanActivityClass();
        Intent i = new Intent(activity.getLoginView().getContext(), activityClass);
        i.putExtra("clientLabels", new ScanClients(filterOptionsResponse.getClients()));
        i.putExtra("username", username);
        i.putExtra("accessToken", accessToken);
        return i;
    }

    private void toastAndDismiss(String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        activity.getDialog().dismiss();
    }

    private void setSystemMessage(String message) {
        ((TextView) activity.findViewById(R.id.systemMessage)).setText(message);
    }

    @Override
    protected LoginResponse executeCall(NorleZoScanningApiService scanningApiService, AuthenticateRequest request) {
        AuthenticateResponse authenticateResponse = scanningApiService.authenticate(request);
        if (!authenticateResponse.isError()) {
            AuthorizationData auth = new AuthorizationData();
            auth.setAccessToken(authenticateResponse.getAccessToken());
            auth.setUsername(request.getUsername());
            FilterOptionsResponse filterOptionsResponse = scanningApiService.getFilterOptions(auth);
            return new LoginResponse(request, authenticateResponse, filterOptionsResponse);
        } else {
            return new LoginResponse(request, authenticateResponse, null);
        }
    }
}
