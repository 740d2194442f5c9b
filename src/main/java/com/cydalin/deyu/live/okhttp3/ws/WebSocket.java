package com.cydalin.deyu.live.okhttp3.ws;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;

/**
 * A WebSocket connection. Exposes methods to send messages, send ping frames and close the
 * connection.
 */
public interface WebSocket {
  /**
   * sendMessage picks a text or binary frame from these types. TEXT also carries a UTF-8 charset.
   */
  MediaType TEXT = MediaType.parse("application/vnd.okhttp.websocket+text; charset=utf-8");
  MediaType BINARY = MediaType.parse("application/vnd.okhttp.websocket+binary");

  /**
   * Sends a message whose type is given by the media type of {@code message}.
   */
  void sendMessage(RequestBody message) throws IOException;

  /**
   * Sends a PING frame with the given payload.
   */
  void sendPing(Buffer payload) throws IOException;

  /**
   * Starts closing the connection with the given status code and reason.
   */
  void close(int code, String reason) throws IOException;
}
