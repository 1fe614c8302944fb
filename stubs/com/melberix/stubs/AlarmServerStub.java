/*
 * Stand-in for the alarm server (警报服务器), which cannot be had here. It listens on loopback with
 * the client's codec, takes each session's LoginMessage as its login, and relays every other
 * message but heartbeats from a logged-in client to the other logged-in clients.
 */
package com.melberix.stubs;

import com.melberix.api.HeartbeatMessage;
import com.melberix.api.LoginMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmServerStub extends IoHandlerAdapter {
  private Logger logger = LoggerFactory.getLogger(this.getClass());

  public final NioSocketAcceptor acceptor = new NioSocketAcceptor();

  /** Every message received, in order. */
  public final List<Object> received = new CopyOnWriteArrayList<Object>();

  public AlarmServerStub(int port) throws IOException {
    ObjectSerializationCodecFactory codec = new ObjectSerializationCodecFactory();
    codec.accept("com.melberix.api.*", "com.melberix.socket.ClientType", "java.lang.Enum",
        "java.util.*Calendar", "java.util.*TimeZone", "sun.util.calendar.ZoneInfo", "[*");
    acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
    acceptor.setHandler(this);
    acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    logger.info("alarm server stub listening on {}", acceptor.getLocalAddress());
  }

  public int getPort() {
    return acceptor.getLocalAddress().getPort();
  }

  @Override
  public void messageReceived(IoSession session, Object message) {
    received.add(message);
    if (message instanceof LoginMessage) {
      session.setAttribute(LoginMessage.class, message);
    }
    LoginMessage login = (LoginMessage) session.getAttribute(LoginMessage.class);
    if (login == null) {
      logger.warn("session {} has not logged in, dropped {}", session.getId(), message);
    } else if (message instanceof LoginMessage) {
      logger.info("{} {} logged in", login.getType(), login.getLogo());
    } else if (message instanceof HeartbeatMessage) {
      logger.info("heartbeat from {} {}", login.getType(), login.getLogo());
    } else {
      logger.info("{} {} sent {}", login.getType(), login.getLogo(), message);
      for (IoSession other : acceptor.getManagedSessions().values()) {
        if (other != session && other.containsAttribute(LoginMessage.class)) {
          other.write(message);
        }
      }
    }
  }

  @Override
  public void exceptionCaught(IoSession session, Throwable cause) {
    logger.warn("session {}: {}", session.getId(), cause.toString());
  }

  public static void main(String[] args) throws IOException {
    new AlarmServerStub(Integer.getInteger("alarm.port", 9123));
  }
}
