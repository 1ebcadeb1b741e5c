package com.norlezo.ots.api.model;

/**
 * toString is inherited and prints only the AbstractResponse fields.
 */
public class ValidateTokenResponse extends AbstractResponse
{
  // Carries only the fields of AbstractResponse.
}
