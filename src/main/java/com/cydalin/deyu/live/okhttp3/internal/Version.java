/*
 * Supplies the fixed User-Agent string that identifies this HTTP client.
 */
package com.cydalin.deyu.live.okhttp3.internal;

public final class Version {
  public static String userAgent() {
    return "okhttp/3.2.0";
  }
}
