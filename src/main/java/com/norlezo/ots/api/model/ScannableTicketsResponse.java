/*
 * Carries the list of scannable tickets on top of AbstractResponse's fields; the list stays null
 * unless set.
 */
package com.norlezo.ots.api.model;

import java.util.List;

public class ScannableTicketsResponse extends AbstractResponse
{
  private List<ScannableTicket> scannableTickets;

  public List<ScannableTicket> getScannableTickets()
  {
    return scannableTickets;
  }

  public void setScannableTickets(List<ScannableTicket> scannableTickets)
  {
    this.scannableTickets = scannableTickets;
  }
}
