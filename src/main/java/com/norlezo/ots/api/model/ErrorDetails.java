/*
 * Plain bean grouping an error code's numeric id, key and name with a flag for forced logout; it
 * has no toString override and no logic beyond its accessors.
 */
package com.norlezo.ots.api.model;

public class ErrorDetails
{
  private int errorCodeId;
  private String errorCodeKey;
  private String errorCodeName;

  /**
   * Defaults to false; only the setter changes it.
   */
  private boolean forceLogout;

  public int getErrorCodeId()
  {
    return errorCodeId;
  }

  public void setErrorCodeId(int errorCodeId)
  {
    this.errorCodeId = errorCodeId;
  }

  public String getErrorCodeKey()
  {
    return errorCodeKey;
  }

  public void setErrorCodeKey(String errorCodeKey)
  {
    this.errorCodeKey = errorCodeKey;
  }

  public String getErrorCodeName()
  {
    return errorCodeName;
  }

  public void setErrorCodeName(String errorCodeName)
  {
    this.errorCodeName = errorCodeName;
  }

  public boolean isForceLogout()
  {
    return forceLogout;
  }

  public void setForceLogout(boolean forceLogout)
  {
    this.forceLogout = forceLogout;
  }

}
