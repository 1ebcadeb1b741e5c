/*
 * Adds the success message text to the fields AbstractResponse provides.
 */
package com.norlezo.ots.api.model;

public class ScanResponse extends AbstractResponse
{
  private String successMsg;

  public String getSuccessMsg()
  {
    return successMsg;
  }

  public void setSuccessMsg(String successMsg)
  {
    this.successMsg = successMsg;
  }
}
