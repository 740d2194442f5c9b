/*
 * Callback that receives any number of arguments of any type.
 */
package com.cydalin.deyu.live.io.socket.client;

public interface Ack {
	public void call(Object... args);
}
