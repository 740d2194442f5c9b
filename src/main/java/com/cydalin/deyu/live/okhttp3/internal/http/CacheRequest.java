package com.cydalin.deyu.live.okhttp3.internal.http;

import java.io.IOException;

import okio.Sink;

/**
 * OkHttp's internal cache request interface.
 */
public interface CacheRequest {
  /**
   * Returns the stream the response body can be written to.
   */
  Sink body() throws IOException;

  /**
   * Aborts writing this cache entry.
   */
  void abort();
}
