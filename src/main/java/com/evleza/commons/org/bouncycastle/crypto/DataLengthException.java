/*
 * Unchecked exception declared by BlockCipher.processBlock; both constructors only forward to
 * RuntimeCryptoException.
 */
package com.evleza.commons.org.bouncycastle.crypto;

public class DataLengthException extends RuntimeCryptoException
{
  private static final long serialVersionUID = 2L;

  public DataLengthException()
  {
  }

  public DataLengthException(String message)
  {
    super(message);
  }
}
