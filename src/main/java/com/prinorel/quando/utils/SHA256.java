package com.prinorel.quando.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as text.
 */
public class SHA256 {

  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /**
   * The digest of the UTF-8 bytes of text as 64 lower-case hex digits, e.g. "abc" gives
   * "ba7816bf...f20015ad".
   */
  public static String sha256Hex(String text) {
    byte[] digest;
    try {
      digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must offer SHA-256.
      throw new IllegalStateException(e);
    }
    char[] result = new char[digest.length * 2];
    for (int i = 0; i < digest.length; i++) {
      result[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
      result[i * 2 + 1] = HEX[digest[i] & 0x0f];
    }
    return new String(result);
  }

  private SHA256() {
  }
}
