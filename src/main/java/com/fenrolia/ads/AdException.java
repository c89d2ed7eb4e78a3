/*
 * Unchecked exception for ad errors, with an optional message or cause.
 */
package com.fenrolia.ads;

public class AdException
  extends RuntimeException
{
  public AdException() {}
  
  public AdException(String paramString)
  {
    super(paramString);
  }
  
  public AdException(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
