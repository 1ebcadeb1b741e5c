/*
 * Unchecked exception with the four standard RuntimeException constructors, each forwarding its
 * message and cause unchanged, so methods can throw it without declaring it.
 */
package com.norlezo.ots.api.exception;

public class UrlRequestException extends RuntimeException
{

  private static final long serialVersionUID = 10306575989440092L;

  public UrlRequestException()
  {
    super();
  }

  public UrlRequestException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }

  public UrlRequestException(String detailMessage)
  {
    super(detailMessage);
  }

  public UrlRequestException(Throwable throwable)
  {
    super(throwable);
  }

}
