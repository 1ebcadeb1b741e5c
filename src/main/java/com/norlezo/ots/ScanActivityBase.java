/*
 * Abstract base for the scanner screens that turns scan results into ticket checks. A result
 * passes isValid only if it is non-null and is not a blocked repeat. Its trimmed barcode and the
 * client, production and performance IDs chosen in the spinners then form a ScanRequest, which a
 * VerifyTicketAsync sends. Only one such task may run at a time. The client spinner is built from
 * the "clientLabels" intent extra and fills the production spinner from the first client; the
 * performance spinner is built through the public createPerformanceSelectionSpinner. Each onResume
 * reloads the username and token from the intent and validates them, and onDestroy invalidates
 * them. Subclasses supply ignoreScan and alertUser.
 */
package com.norlezo.ots;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.Toast;

import com.norlezo.ots.adapter.ClientSelectAdapterView;
import com.norlezo.ots.adapter.PerformanceSelectAdapterView;
import com.norlezo.ots.adapter.ProductionSelectAdapterView;
import com.norlezo.ots.api.model.AuthorizationData;
import com.norlezo.ots.api.model.ScanClient;
import com.norlezo.ots.api.model.ScanPerformance;
import com.norlezo.ots.api.model.ScanProduction;
import com.norlezo.ots.api.model.ScanRequest;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.model.ScanClients;
import com.norlezo.ots.scanner.model.IntentResult;
import com.norlezo.ots.service.async.InvalidateTokenAsync;
import com.norlezo.ots.service.async.ValidateTokenAsync;
import com.norlezo.ots.service.async.VerifyTicketAsync;
import com.norlezo.ots.widget.ScanClientSpinnerAdapter;
import com.norlezo.ots.widget.ScanPerformanceSpinnerAdapter;
import com.norlezo.ots.widget.ScanProductionSpinnerAdapter;

import java.util.List;

public abstract class ScanActivityBase extends Activity
        implements Constants,  ScanActivityInterface, DialogInterface.OnCancelListener {
    private ProgressDialog dialog;

    private Spinner clientSelection;
    private Spinner productionSelection;
    private Spinner performanceSelection;

    private Toast lastToast;
    private String lastBarcodeScanned;
    /**
     * Null, or a cancelled task, means a new scan may be sent; clearAsyncTask sets it back to
     * null.
     */
    private VerifyTicketAsync currentAsyncTask = null;
    private boolean lastBarcodeScannedDisabled = false;

    /**
     * Rebuilt from intent extras by populateCurrentUser and passed to the verify, validate and
     * invalidate tasks.
     */
    private AuthorizationData authorizationData;

    /**
     * A null result, or a repeat that isNotLastBarcode rejects, is dropped without sending a
     * request.
     */
    public void processValidScanResult(final IntentResult scanResult) {
        if (isValid(scanResult)) {
            processValidScanResult(scanResult.getBarcode());
        }
    }

    private void processValidScanResult(final String scanResultString) {
        final String trimmedScanResultString = trimString(scanResultString);
        final ScanRequest scanForm = createFormEntity(trimmedScanResultString);
        // While a task is set and not cancelled, a new scan only shows a toast and is not queued,
        // so at most one verification is in flight.
        if (currentAsyncTask == null || currentAsyncTask.isCancelled()) {
            executeAsyncCallToNorlezo(trimmedScanResultString, scanForm);
        } else {
            final Toast toast = Toast.makeText(getApplicationContext(), "We are currently waiting for a response.", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private String trimString(final String barcodeNonAlphaFiltered) {
        // A null barcode passes through as null.
        return (barcodeNonAlphaFiltered != null) ? barcodeNonAlphaFiltered.trim() : barcodeNonAlphaFiltered;
    }

    private void executeAsyncCallToNorlezo(
            final String scanResultString,
            final ScanRequest scanForm) {
        // The old dialog is dismissed before its reference is overwritten; otherwise it would stay
        // on screen with nothing left to close it.
        hideCurrentlyDisplayedDialog();
        // Indeterminate and cancelable, with this activity as the cancel listener, so cancelling
        // the dialog runs onCancel and stops the task.
        dialog = ProgressDialog.show(this, "Barcode Processing: " +
                scanResultString, "Loading. Please wait...", true, true, this);

        currentAsyncTask = new VerifyTicketAsync(this, authorizationData);
        currentAsyncTask.execute(scanForm);
    }

    private ScanRequest createFormEntity(final String scanResultString) {
        final ScanRequest scanForm = new ScanRequest();
        scanForm.setBarcodeString(scanResultString);

        scanForm.setClientId(getSelectedClientId());
        scanForm.setProductionId(getSelectedProductionId());
        scanForm.setPerformanceId(getSelectedPerformanceId());
        return scanForm;
    }

    private Integer getSelectedPerformanceId() {
        // The selected ID is read from the listener, not the spinner, so the spinner must have
        // been built by createPerformanceSelectionSpinner with that listener.
        final PerformanceSelectAdapterView adapterView = (PerformanceSelectAdapterView) performanceSelection.getOnItemSelectedListener();
        final Integer selectedPerformance = adapterView.getSelectedPerformance();
        // -1 counts as no selection and is sent as null; for example, -1 becomes null and 42 stays
        // 42.
        return ((selectedPerformance != null) && (selectedPerformance.compareTo(-1) != 0)) ? selectedPerformance : null;
    }

    private Integer getSelectedProductionId() {
        final ProductionSelectAdapterView adapterView = (ProductionSelectAdapterView) productionSelection.getOnItemSelectedListener();
        final Integer selectedProduction = adapterView.getSelectedProduction();
        return ((selectedProduction != null) && (selectedProduction.compareTo(-1) != 0)) ? selectedProduction : null;
    }

    private Integer getSelectedClientId() {
        final ClientSelectAdapterView adapterView = (ClientSelectAdapterView) clientSelection.getOnItemSelectedListener();
        final Integer selectedClient = adapterView.getSelectedClient();

        return ((selectedClient != null) && (selectedClient.compareTo(-1) != 0)) ? selectedClient : null;
    }

    private void hideCurrentlyDisplayedDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isValid(final IntentResult scanResult) {
        return scanResult != null && isNotLastBarcode(scanResult);
    }

    private boolean isNotLastBarcode(final IntentResult scanResult) {

        // The previous toast is cancelled first so repeated messages do not pile up.
        if (lastToast != null) {
            lastToast.cancel();
        }

        // A barcode equal to the last one is rejected only while lastBarcodeScannedDisabled is
        // true; then the user is told, ignoreScan runs and false is returned.
        if (lastBarcodeScanned != null &&
                lastBarcodeScanned.equals(scanResult.getBarcode()) &&
                lastBarcodeScannedDisabled) {
            lastToast = Toast.makeText(getApplicationContext(), "This was the last ticket scanned.", Toast.LENGTH_SHORT);
            lastToast.show();
            ignoreScan();
            return false;
        }

        // Recorded before the request is sent, so the next scan is compared with this barcode.
        this.lastBarcodeScanned = scanResult.getBarcode();

        return true;
    }

    protected abstract void ignoreScan();

    protected void populateCurrentUser() {
        authorizationData = new AuthorizationData();
        authorizationData.setUsername(getStringFromIntent("username"));
        authorizationData.setAccessToken(getStringFromIntent("accessToken"));
    }

    private String getStringFromIntent(final String key) {
        return getIntent().getStringExtra(key);
    }

    protected void createClientSelectionSpinner(final int selectedTextColor) {
        // The extra must hold at least one client, because the first is taken with
        // iterator().next(), which throws NoSuchElementException on an empty collection.
        final ScanClients clients = (ScanClients) getIntent().getSerializableExtra("clientLabels");
        final ScanClientSpinnerAdapter clientsAdapter = new ScanClientSpinnerAdapter(clients.getClients(), getApplicationContext(), selectedTextColor);

        clientSelection = (Spinner) findViewById(R.id.clientIds);
        clientSelection.setAdapter(clientsAdapter);
        clientSelection.setOnItemSelectedListener(new ClientSelectAdapterView(this, selectedTextColor));
        clientSelection.setSelection(0);
        // The production spinner starts with the first client's productions, which matches
        // selection 0 above.
        final ScanClient client = clients.getClients().iterator().next();
        final List<ScanProduction> productions = client.getProductions();
        createProductionSelectionSpinner(productions, selectedTextColor);
    }

    public void createProductionSelectionSpinner(final List<ScanProduction> productions, final int selectedTextColor) {
        final ScanProductionSpinnerAdapter productionsAdapter = new ScanProductionSpinnerAdapter(productions, getApplicationContext(), selectedTextColor);
        productionSelection = (Spinner) findViewById(R.id.productionIds);
        productionSelection.setAdapter(productionsAdapter);
        productionSelection.setOnItemSelectedListener(new ProductionSelectAdapterView(this, selectedTextColor));
        productionSelection.setSelection(0);
    }

    public void createPerformanceSelectionSpinner(final List<ScanPerformance> performances, final int selectedTextColor) {
        final ScanPerformanceSpinnerAdapter performancesAdapter = new ScanPerformanceSpinnerAdapter(performances, getApplicationContext(), selectedTextColor);
        performanceSelection = (Spinner) findViewById(R.id.performanceIds);
        performanceSelection.setAdapter(performancesAdapter);
        // Unlike the client and production listeners, this one gets no activity reference.
        performanceSelection.setOnItemSelectedListener(new PerformanceSelectAdapterView());
        performanceSelection.setSelection(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Invalidates the token held in authorizationData, which the last onResume loaded.
        invalidateToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the token is validated each time the screen returns to the
        // foreground.
        populateCurrentUser();
        validateToken();
    }

    /**
     * The task is cancelled but not cleared; isCancelled then returns true, so
     * processValidScanResult lets the next scan through.
     */
    public void onCancel(final DialogInterface dialogInterface) {
        if (currentAsyncTask != null) {
            currentAsyncTask.cancel(true);
        }
        dialogInterface.dismiss();
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    /**
     * Setting the task to null allows the next scan to be sent.
     */
    public void clearAsyncTask() {
        currentAsyncTask = null;
    }

    /**
     * The forcedLogout extra makes LoginActivity show its expired-token alert, and finish removes
     * this scan screen.
     */
    public void sendToLogin() {
        final Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        loginIntent.putExtra("forcedLogout", true);
        startActivityForResult(loginIntent, 0);
        finish();
    }

    private void validateToken() {
        final ValidateTokenAsync validateTokenAsync = new ValidateTokenAsync(this, authorizationData);
        // The cast to Void selects the single-argument varargs form of execute.
        validateTokenAsync.execute((Void) null);
    }

    private void invalidateToken() {
        final InvalidateTokenAsync invalidateTokenAsync = new InvalidateTokenAsync(this, authorizationData);
        invalidateTokenAsync.execute((Void) null);
    }

    public Context getContext() {
        return this;
    }
}
