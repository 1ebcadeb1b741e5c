/*
 * Holds a ticket patron's name, null until set.
 */
package com.norlezo.ots.api.model;

public class ScannableTicketPatron
{
  private String name;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
