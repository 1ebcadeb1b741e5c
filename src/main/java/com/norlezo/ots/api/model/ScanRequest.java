/*
 * Request bean naming a client, production and performance together with a scanned barcode string;
 * toString prints every field by reflection.
 */
package com.norlezo.ots.api.model;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ScanRequest
{
  /**
   * Integer rather than int, so an id read as null from a selection listener can be stored
   * unchanged and stays null when unset.
   */
  private Integer clientId;
  private Integer productionId;
  private Integer performanceId;
  
  private String barcodeString;

  @Override
  public String toString()
  {
    return ReflectionToStringBuilder.toString(this);
  }

  public String getBarcodeString()
  {
    return barcodeString;
  }

  public void setBarcodeString(String barcodeString)
  {
    this.barcodeString = barcodeString;
  }
  
  public Integer getClientId()
  {
    return clientId;
  }

  public void setClientId(Integer clientId)
  {
    this.clientId = clientId;
  }

  public Integer getProductionId()
  {
    return productionId;
  }

  public void setProductionId(Integer productionId)
  {
    this.productionId = productionId;
  }

  public Integer getPerformanceId()
  {
    return performanceId;
  }

  public void setPerformanceId(Integer performanceId)
  {
    this.performanceId = performanceId;
  }

}
