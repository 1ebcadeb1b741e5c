/*
 * Serializable bean for one performance: an id, its start as a Date and a separate start-date
 * string, with a reflective toString.
 */
package com.norlezo.ots.api.model;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape and changing its
 * fields breaks compatibility with previously serialized forms.
 */
public class ScanPerformance implements Serializable
{
  private Integer performanceId;
  private Date performanceStart;
  private String performanceStartDate;

  @Override
  public String toString()
  {
    return ReflectionToStringBuilder.toString(this);
  }

  public Integer getPerformanceId()
  {
    return performanceId;
  }

  public void setPerformanceId(Integer performanceId)
  {
    this.performanceId = performanceId;
  }

  public Date getPerformanceStart()
  {
    return performanceStart;
  }

  public void setPerformanceStart(Date performanceStart)
  {
    this.performanceStart = performanceStart;
  }

  public String getPerformanceStartDate()
  {
    return performanceStartDate;
  }

  public void setPerformanceStartDate(String performanceStartDate)
  {
    this.performanceStartDate = performanceStartDate;
  }

}
