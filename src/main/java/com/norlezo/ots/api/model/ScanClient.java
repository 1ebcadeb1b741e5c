/*
 * A client with its id, name and productions. It is Serializable so client lists can be passed as
 * an Intent extra, which also needs its ScanProduction and ScanPerformance objects to serialize.
 */
package com.norlezo.ots.api.model;

import java.io.Serializable;
import java.util.List;

public class ScanClient implements Serializable
{
  private Integer id;
  private String name;
  private List<ScanProduction> productions;

  public Integer getId()
  {
    return id;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List<ScanProduction> getProductions()
  {
    return productions;
  }

  public void setProductions(List<ScanProduction> productions)
  {
    this.productions = productions;
  }
}
