package com.norlezo.ots.api.model;

/**
 * The user and access token that every authorized call sends in its Authorization header.
 */
public class AuthorizationData
{
  private String username;
  private String accessToken;

  public String getUsername()
  {
    return username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  public String getAccessToken()
  {
    return accessToken;
  }

  public void setAccessToken(String accessToken)
  {
    this.accessToken = accessToken;
  }
}
