/*
 * Unchecked exception with the four standard RuntimeException constructors, each forwarding its
 * message and cause unchanged, so it can propagate without a throws clause.
 */
package com.norlezo.ots.api.exception;

public class UrlResultParseException extends RuntimeException
{

  private static final long serialVersionUID = -4455421115731730689L;

  public UrlResultParseException()
  {
    super();
  }

  public UrlResultParseException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }

  public UrlResultParseException(String detailMessage)
  {
    super(detailMessage);
  }

  public UrlResultParseException(Throwable throwable)
  {
    super(throwable);
  }

}
