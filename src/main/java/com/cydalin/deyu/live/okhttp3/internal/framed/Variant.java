package com.cydalin.deyu.live.okhttp3.internal.framed;

import okhttp3.Protocol;
import okhttp3.internal.framed.FrameReader;
import okhttp3.internal.framed.FrameWriter;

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
