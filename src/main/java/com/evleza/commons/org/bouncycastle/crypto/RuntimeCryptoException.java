/*
 * Unchecked base exception for the crypto package, so callers need not declare it; it adds only
 * RuntimeException's message constructor.
 */
package com.evleza.commons.org.bouncycastle.crypto;

public class RuntimeCryptoException extends RuntimeException
{
  private static final long serialVersionUID = 7991303447252124307L;

  public RuntimeCryptoException()
  {
  }

  public RuntimeCryptoException(String message)
  {
    super(message);
  }
}
