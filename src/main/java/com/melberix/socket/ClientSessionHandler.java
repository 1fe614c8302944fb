/*
 * Client-side MINA handler: each received object that implements IMessage goes to the handler that
 * HandlerFactory maps for its class. Session closure is passed on to an optional listener. Both
 * collaborators are looked up in the Spring context when it is injected; if they are absent,
 * messages and closures are only logged.
 */
package com.melberix.socket;

import com.melberix.api.IHandler;
import com.melberix.api.IMessage;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ClientSessionHandler extends IoHandlerAdapter implements ApplicationContextAware {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private HandlerFactory handlerFactory;
	private SessionHandlerListener listener;

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		logger.debug("sessionOpened");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		logger.debug("sessionClosed");
		if (listener != null) {
			listener.onSessionClosed(session);
		}
	}

	/**
	 * Only logs the cause; the session is not closed here.
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		logger.warn("有异常发生{}", cause);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		logger.debug("收到消息{}", message);
		// Objects that are not messages are ignored, and so is everything when no factory is set
		// or no handler is mapped.
		if (message instanceof IMessage && handlerFactory != null) {
			IMessage msg = (IMessage) message;
			IHandler handler = handlerFactory.getHandler(msg);
			if (handler != null) {
				handler.handle(session, msg);
			}
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		// Both lookups share one try block. If HandlerFactory is missing, the listener is never
		// looked up; if only the listener is missing, the factory stays set. In either case only a
		// warning is logged.
		try {
			this.handlerFactory = ctx.getBean(HandlerFactory.class);
			this.listener = ctx.getBean(SessionHandlerListener.class);
			logger.debug("handlerFactory is {}", handlerFactory);
		} catch (Exception e) {
			logger.warn("handlerFactory is not defind");
		}
	}
}
