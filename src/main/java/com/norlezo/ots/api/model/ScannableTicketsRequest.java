/*
 * Request bean naming a client, production and performance by id, with no barcode, and a
 * reflective toString listing all three fields.
 */
package com.norlezo.ots.api.model;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ScannableTicketsRequest
{
  /**
   * Wrapper Integers, so any id can be null when no choice has been made.
   */
  private Integer clientId;
  private Integer productionId;
  private Integer performanceId;
  
  @Override
  public String toString()
  {
    return ReflectionToStringBuilder.toString(this);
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
