/*
 * Marker interface with no methods; any key or parameter object passed to BlockCipher.init
 * implements it.
 */
package com.evleza.commons.org.bouncycastle.crypto;

public abstract interface CipherParameters
{
}
