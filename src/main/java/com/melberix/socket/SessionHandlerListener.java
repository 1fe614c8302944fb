/*
 * Callback run by ClientSessionHandler when a session closes.
 */
package com.melberix.socket;

import org.apache.mina.core.session.IoSession;

public interface SessionHandlerListener {
  public void onSessionClosed(IoSession session);
}
