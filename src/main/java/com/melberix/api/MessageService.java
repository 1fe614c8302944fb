/*
 * Sends messages over the one shared session, reconnecting first when it is missing or closed.
 * Reconnection runs one thread at a time and makes up to three login attempts. If no connected
 * session exists afterwards, the message is dropped without an error.
 */
package com.melberix.api;

import com.melberix.socket.ClientType;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageService {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	private SocketLoginService loginService;

	public void sendMessage(ClientType type, IMessage message) {
		logger.debug("发送消息{}", message);
		IoSession session = SessionHolder.getSession();
		if (session == null || !session.isConnected()) {//重连
			this.reconnect(type);
			session = SessionHolder.getSession();
		}
		if(session != null && session.isConnected()){
			session.write(message);
		}
	}

	/**
	 * Synchronized so concurrent senders do not log in at the same time; the recheck lets a thread
	 * that waited return once another thread has connected.
	 */
	private synchronized void reconnect(ClientType type) {
		IoSession session = SessionHolder.getSession();
		if(session != null && session.isConnected()){//双重检查
			return;
		}
		for (int i = 0; i < 3; i++) {
      if (connect(type)) {
        break;
      }
			// Also runs after the third failure, so three failed attempts take at least 9 s of
			// waiting.
			Threads.sleep(3000L);// 连接不成功就等一会。
		}
	}

	private boolean connect(ClientType type) {
		boolean success = loginService.login(type);
		if (!success) {
			logger.warn("{},连接警报服务器[{}]失败！", loginService.getLogo(), loginService.getRemoteAddress());
		} else {
			logger.info("{},成功连接上警报服务器[{}]！", loginService.getLogo(), loginService.getRemoteAddress());
		}
		return success;
	}

	public void setLoginService(SocketLoginService loginService) {
		this.loginService = loginService;
	}

}
