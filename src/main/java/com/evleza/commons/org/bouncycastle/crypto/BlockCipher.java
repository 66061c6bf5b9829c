/*
 * Declares the contract for a block cipher: init chooses encryption or decryption with parameters,
 * then processBlock transforms data one getBlockSize-byte block at a time.
 */
package com.evleza.commons.org.bouncycastle.crypto;

public abstract interface BlockCipher
{
  public abstract void init(boolean forEncryption, CipherParameters params)
    throws IllegalArgumentException;

  public abstract String getAlgorithmName();

  public abstract int getBlockSize();

  public abstract int processBlock(byte[] in, int inOff, byte[] out, int outOff)
    throws DataLengthException, IllegalStateException;

  public abstract void reset();
}
