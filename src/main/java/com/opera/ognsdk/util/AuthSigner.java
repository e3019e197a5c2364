/*
 * Signs a message with HMAC-SHA256 using a key that arrives as hex text, and returns the digest as
 * lower-case hex. Any failure, including a bad hex digit, comes out as IllegalStateException.
 */
package com.opera.ognsdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AuthSigner {

  /**
   * HMAC-SHA256 of m keyed with the hex-decoded key, as lower-case hex.
   */
  public static String buildSignature(String m, String hexEncodedApiKey) {
    try {
      // Two hex digits make one byte. An odd-length key drops its last digit, so a 5-digit key
      // gives 2 bytes.
      byte[] key = new byte[hexEncodedApiKey.length() / 2];
      for (int i = 0; i < key.length; i++) {
        key[i] = (byte) Integer.parseInt(hexEncodedApiKey.substring(2 * i, 2 * i + 2), 16);
      }
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      StringBuilder sb = new StringBuilder();
      for (byte b : mac.doFinal(m.getBytes(StandardCharsets.UTF_8))) {
        // %02x prints every byte as two digits, so a negative byte -1 prints as "ff" and 32 bytes
        // give 64 characters.
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
