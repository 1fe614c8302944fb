/*
 * Callback that acts on one received message for its session.
 */
package com.melberix.api;

import org.apache.mina.core.session.IoSession;

public interface IHandler {
	public void handle(IoSession session, IMessage message);
}
