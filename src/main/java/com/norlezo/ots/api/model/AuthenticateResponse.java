/*
 * Adds the access token to the fields AbstractResponse provides.
 */
package com.norlezo.ots.api.model;

public class AuthenticateResponse extends AbstractResponse
{
  private String accessToken;

  public String getAccessToken()
  {
    return accessToken;
  }

  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }
}
