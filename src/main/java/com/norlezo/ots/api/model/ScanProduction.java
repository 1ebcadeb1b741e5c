/*
 * A production with its id, name and performances, Serializable like the ScanClient that holds it.
 * In the lists LoginActivityTest checks, an Any Production entry with id -1 comes first.
 */
package com.norlezo.ots.api.model;

import java.io.Serializable;
import java.util.List;

public class ScanProduction implements Serializable
{
  private Integer productionId;
  private String productionName;
  private List<ScanPerformance> performances;

  public Integer getProductionId()
  {
    return productionId;
  }

  public void setProductionId(Integer productionId)
  {
    this.productionId = productionId;
  }

  public String getProductionName()
  {
    return productionName;
  }

  public void setProductionName(String productionName)
  {
    this.productionName = productionName;
  }

  public List<ScanPerformance> getPerformances()
  {
    return performances;
  }

  public void setPerformances(List<ScanPerformance> performances)
  {
    this.performances = performances;
  }
}
