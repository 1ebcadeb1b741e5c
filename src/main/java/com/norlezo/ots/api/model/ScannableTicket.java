/*
 * Bean describing one scannable ticket: the performance and production it belongs to, its barcode,
 * flags for prior scanning and for refund or void, buyer and seat details, counts of tickets
 * scanned and sold, and an attached patron object. Unlike the request beans it has no toString
 * override, so printing it gives Object's default class-and-hash form.
 */
package com.norlezo.ots.api.model;

import java.util.Date;

public class ScannableTicket
{
  /**
   * Integer, so it may be null when absent, unlike the primitive boolean flags below, which
   * default to false.
   */
  private Integer performanceId;
  private String productionName;
  /**
   * Held as a Date here, whereas ScanPerformance keeps performanceStartDate as a String.
   */
  private Date performanceStartDate;
  
  private String barcode;
  private boolean alreadyScanned;
  private boolean refundedOrVoided;
  private String orderConsumerName;
  private String performance;
  private String section;
  private String seat;
  /**
   * Long wrappers, so both counts can be null; unboxing a null one, for example in arithmetic,
   * throws NullPointerException.
   */
  private Long ticketsScanned;
  private Long ticketsSold;
  
  /**
   * Held by reference; setPatron stores the given object without copying it.
   */
  private ScannableTicketPatron patron;

  public Integer getPerformanceId()
  {
    return performanceId;
  }

  public void setPerformanceId(Integer performanceId)
  {
    this.performanceId = performanceId;
  }

  public String getProductionName()
  {
    return productionName;
  }

  public void setProductionName(String productionName)
  {
    this.productionName = productionName;
  }

  public Date getPerformanceStartDate()
  {
    return performanceStartDate;
  }

  public void setPerformanceStartDate(Date performanceStartDate)
  {
    this.performanceStartDate = performanceStartDate;
  }

  public String getBarcode()
  {
    return barcode;
  }

  public void setBarcode(String barcode)
  {
    this.barcode = barcode;
  }

  public boolean isAlreadyScanned()
  {
    return alreadyScanned;
  }

  public void setAlreadyScanned(boolean alreadyScanned)
  {
    this.alreadyScanned = alreadyScanned;
  }

  public boolean isRefundedOrVoided()
  {
    return refundedOrVoided;
  }

  public void setRefundedOrVoided(boolean refundedOrVoided)
  {
    this.refundedOrVoided = refundedOrVoided;
  }

  public String getOrderConsumerName()
  {
    return orderConsumerName;
  }

  public void setOrderConsumerName(String orderConsumerName)
  {
    this.orderConsumerName = orderConsumerName;
  }

  public String getPerformance()
  {
    return performance;
  }

  public void setPerformance(String performance)
  {
    this.performance = performance;
  }

  public String getSection()
  {
    return section;
  }

  public void setSection(String section)
  {
    this.section = section;
  }

  public String getSeat()
  {
    return seat;
  }

  public void setSeat(String seat)
  {
    this.seat = seat;
  }

  public Long getTicketsScanned()
  {
    return ticketsScanned;
  }

  public void setTicketsScanned(Long ticketsScanned)
  {
    this.ticketsScanned = ticketsScanned;
  }

  public Long getTicketsSold()
  {
    return ticketsSold;
  }

  public void setTicketsSold(Long ticketsSold)
  {
    this.ticketsSold = ticketsSold;
  }

  public ScannableTicketPatron getPatron()
  {
    return patron;
  }

  public void setPatron(ScannableTicketPatron patron)
  {
    this.patron = patron;
  }

}
