/*
 * Reports whether an upgrade is available and where to get it; upgradeAvailable defaults to false
 * and upgradeUrl to null until set.
 */
package com.norlezo.ots.api.model;

public class TicketScannerUpgradeCheckResult extends AbstractResponse
{
  private boolean upgradeAvailable;
  private String upgradeUrl;

  public boolean isUpgradeAvailable()
  {
    return upgradeAvailable;
  }

  public void setUpgradeAvailable(boolean upgradeAvailable)
  {
    this.upgradeAvailable = upgradeAvailable;
  }

  public String getUpgradeUrl()
  {
    return upgradeUrl;
  }

  public void setUpgradeUrl(String upgradeUrl)
  {
    this.upgradeUrl = upgradeUrl;
  }
}
