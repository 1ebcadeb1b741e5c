/*
 * Sends the build number to the server in the background, then, on the UI thread, hands the
 * download URL to the upgrade service for each result that reports an upgrade. Error results built
 * by the base class get no separate handling and go through the same upgrade check.
 */
package com.norlezo.ots.service.async;

import com.norlezo.ots.LoginActivity;
import com.norlezo.ots.api.model.TicketScannerUpgradeCheckResult;
import com.norlezo.ots.api.service.NorleZoScanningApiService;
import com.norlezo.ots.constants.Constants;
import com.norlezo.ots.service.UpgradeService;

import java.util.List;

/**
 * Asks the server whether an upgrade is available for the given build number and, if so,
 * alerts the user of the upgrade.
 */
public class UpgradeCheckAsync extends BaseNorleZoAsync<TicketScannerUpgradeCheckResult, Integer> implements Constants {

    /**
     * Receives the upgrade URL; set once in the constructor.
     */
    private UpgradeService upgradeService;

    public UpgradeCheckAsync(LoginActivity activity, UpgradeService upgradeService) {
        super(activity, TicketScannerUpgradeCheckResult.class);
        this.upgradeService = upgradeService;
    }

    @Override
    protected TicketScannerUpgradeCheckResult executeCall(NorleZoScanningApiService scanningApiService, Integer buildNumber) {
        return scanningApiService.isAndroidUpgradeAvailable(buildNumber);
    }

    @Override
    protected void onPostExecute(List<TicketScannerUpgradeCheckResult> ticketScannerUpgradeCheckResults) {
        super.onPostExecute(ticketScannerUpgradeCheckResults);
        for (TicketScannerUpgradeCheckResult result : ticketScannerUpgradeCheckResults) {
            if (result.isUpgradeAvailable()) {
                upgradeService.alertUserOfUpgrade(result.getUpgradeUrl());
            }
        }
    }
}
