/*
 * Encrypts strings with AES, using a 16-byte key taken from the MD5 digest of the given key
 * string. encrypt returns raw bytes, and getHexString turns them into uppercase hex. decrypt takes
 * that hex back to the plaintext bytes.
 */
package com.evleza.commons.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 票据加解密：AES/ECB/PKCS5Padding，密钥为MachineKey的MD5摘要
 */
public class CryptUtil
{
  private SecretKeySpec keySpec;

  private CryptUtil(String key) throws Exception
  {
    // The 16-byte digest makes this AES-128.
    this.keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
  }

  public static CryptUtil getInstance(String key) throws Exception
  {
    return new CryptUtil(key);
  }

  public byte[] encrypt(String data) throws Exception
  {
    // Each call builds its own Cipher; only the key spec is kept between calls.
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, this.keySpec);
    return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
  }

  public byte[] decrypt(String hex) throws Exception
  {
    // Two hex digits make one byte; either letter case parses, and an odd trailing digit is
    // ignored.
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, this.keySpec);
    // Returns bytes, which the caller decodes to text.
    return cipher.doFinal(data);
  }

  public String getHexString(byte[] data)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : data) {
      sb.append(String.format("%02X", b & 0xff));
    }
    return sb.toString();
  }
}
