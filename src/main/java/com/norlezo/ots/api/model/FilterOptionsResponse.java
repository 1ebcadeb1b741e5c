/*
 * Response bean extending AbstractResponse with a list of clients, each of which carries its own
 * productions.
 */
package com.norlezo.ots.api.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class FilterOptionsResponse extends AbstractResponse
{
  /**
   * Starts as an empty list, so getClients returns non-null unless setClients is passed null.
   */
  private List<ScanClient> clients = new ArrayList<ScanClient>();
  
  @Override
  public String toString()
  {
    return ReflectionToStringBuilder.toString(this);
  }

  public List<ScanClient> getClients()
  {
    return clients;
  }

  public void setClients(List<ScanClient> clients)
  {
    this.clients = clients;
  }

}
