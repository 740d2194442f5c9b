package com.cydalin.deyu.live.okhttp3.internal;

import okhttp3.Request;
import okhttp3.Response;
import com.cydalin.deyu.live.okhttp3.internal.http.CacheRequest;
import okhttp3.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * OkHttp's internal cache interface.
 */
public interface InternalCache {
  /**
   * Looks up a stored response that matches this request.
   */
  Response get(Request request) throws IOException;

  /**
   * Offers a response for storage; the body is written through the returned CacheRequest, and
   * calling abort() discards the entry.
   */
  CacheRequest put(Response response) throws IOException;

  /**
   * Remove any cache entries for the supplied {@code request}.
   */
  void remove(Request request) throws IOException;

  /**
   * Updates the stored cache response {@code cached} with {@code network}.
   */
  void update(Response cached, Response network) throws IOException;

  /** Track a conditional request that was satisfied by this cache. */
  void trackConditionalCacheHit();

  /** Track a response according to the given cache {@code strategy}. */
  void trackResponse(CacheStrategy strategy);
}
