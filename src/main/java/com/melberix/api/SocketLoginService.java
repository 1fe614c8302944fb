/*
 * Opens a connection through the configured connector and sends a login message carrying the
 * client type and logo. It then publishes the session to SessionHolder and starts a heartbeat for
 * it. Any failure, including a thrown exception, returns false instead of propagating an error.
 */
package com.melberix.api;

import com.melberix.socket.ClientType;
import com.melberix.socket.HeartBeatLauncher;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketLoginService {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private String logo;
	private NioSocketConnector connector;

	public boolean login(ClientType type) {
		try {
			// Takes no address argument, so the connector's default remote address must be set
			// before login.
			ConnectFuture future = connector.connect();
			// Waits at most 5 s; a slower connect counts as a failure and is cancelled.
			future.awaitUninterruptibly(5L, TimeUnit.SECONDS);// 等待连接创建完成
			if (!future.isConnected()) {
				future.cancel();
				return false;
			} else {// 登陆
				IoSession session = future.getSession();
				session.write(new LoginMessage(type, logo));
				// Stored after the login write is issued; MessageService reads it back right after
				// reconnecting.
				SessionHolder.setSession(session);
				// Each successful login starts a new heartbeat schedule, which ends when the session closes.
				HeartBeatLauncher launcher = new HeartBeatLauncher(session);
				launcher.lanuch(logo);
				return true;
			}
		} catch (Exception e) {
			logger.warn("登陆失败", e);
			return false;
		}
	}

	public void setConnector(NioSocketConnector connector) {
		this.connector = connector;
	}

	/**
	 * Gives host:port of the connector's default remote address, which must be set; MessageService
	 * uses it in its log lines.
	 */
	public String getRemoteAddress() {
		InetSocketAddress defaultRemoteAddress = connector.getDefaultRemoteAddress();
		return defaultRemoteAddress.getHostName() + ":" + defaultRemoteAddress.getPort();
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return logo;
	}
  
}
