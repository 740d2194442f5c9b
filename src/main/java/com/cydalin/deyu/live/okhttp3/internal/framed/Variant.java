package com.cydalin.deyu.live.okhttp3.internal.framed;

import com.cydalin.deyu.live.okhttp3.Protocol;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Supplies the frame reader and frame writer for a framed protocol.
 */
public interface Variant {
  Protocol getProtocol();

  /**
   * The client flag tells the reader or writer which end of the connection it serves.
   */
  FrameReader newReader(BufferedSource source, boolean client);

  FrameWriter newWriter(BufferedSink sink, boolean client);
}
