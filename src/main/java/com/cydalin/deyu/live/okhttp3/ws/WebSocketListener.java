/*
 * Callbacks a WebSocket owner receives: the open handshake response, failures, incoming messages,
 * pong payloads, and the close code and reason.
 */
package com.cydalin.deyu.live.okhttp3.ws;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;

public interface WebSocketListener {
  void onOpen(WebSocket webSocket, Response response);

  void onFailure(IOException e, Response response);

  void onMessage(ResponseBody message) throws IOException;

  void onPong(Buffer payload);

  void onClose(int code, String reason);
}
