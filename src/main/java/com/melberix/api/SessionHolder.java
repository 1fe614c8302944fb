/*
 * Process-wide static slot for the current session, replaced on each successful login.
 */
package com.melberix.api;

import org.apache.mina.core.session.IoSession;

public class SessionHolder {
	private static IoSession session;

	public static void setSession(IoSession session) {
		SessionHolder.session = session;
	}

	public static IoSession getSession() {
		return session;
	}
}
