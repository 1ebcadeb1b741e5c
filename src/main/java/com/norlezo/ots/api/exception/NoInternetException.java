/*
 * Unchecked exception type whose four constructors pass any message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.norlezo.ots.api.exception;

public class NoInternetException extends RuntimeException
{

  private static final long serialVersionUID = 3152201459159318325L;

  public NoInternetException()
  {
    super();
  }

  public NoInternetException(String message)
  {
    super(message);
  }

  public NoInternetException(Throwable cause)
  {
    super(cause);
  }

  public NoInternetException(String message, Throwable cause)
  {
    super(message, cause);
  }

}
