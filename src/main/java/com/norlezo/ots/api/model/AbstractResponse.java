/*
 * Base response bean holding an access token expiry, an error flag, an HTML error message and
 * structured error details, with getters, setters and a reflective toString.
 */
package com.norlezo.ots.api.model;

import java.util.Date;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class AbstractResponse
{
  private Date accessTokenExpiration;
  
  /**
   * Defaults to false when never set.
   */
  private boolean error;
  private String errorMessageHTML;
  private ErrorDetails errorDetails;
  
  @Override
  public String toString()
  {
    // ReflectionToStringBuilder lists this object's fields by reflection, so new fields appear in
    // the output without changes here.
    return ReflectionToStringBuilder.toString(this);
  }
  
  public void setAccessTokenExpiration(Date accessTokenExpiration)
  {
    this.accessTokenExpiration = accessTokenExpiration;
  }

  public Date getAccessTokenExpiration()
  {
    return accessTokenExpiration;
  }

  public boolean isError()
  {
    return error;
  }

  public void setError(boolean error)
  {
    this.error = error;
  }

  public String getErrorMessageHTML()
  {
    return errorMessageHTML;
  }

  public void setErrorMessageHTML(String errorMessageHTML)
  {
    this.errorMessageHTML = errorMessageHTML;
  }

  public ErrorDetails getErrorDetails()
  {
    return errorDetails;
  }

  public void setErrorDetails(ErrorDetails errorDetails)
  {
    this.errorDetails = errorDetails;
  }

}
