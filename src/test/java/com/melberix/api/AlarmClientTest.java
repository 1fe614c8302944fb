/*
 * Integration tests that build the Spring context from alarm-client.xml once per class, point it
 * at an in-process AlarmServerStub through system properties, then drive SocketLoginService and
 * MessageService and check what the stub recorded. The stub, the context and the closed-session
 * list are static and shared by every test, so reset closes and clears the held session and
 * empties the stub's message list after each one. Asynchronous effects are checked by polling with
 * await rather than by fixed sleeps.
 */
package com.melberix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melberix.socket.ClientType;
import com.melberix.socket.HandlerFactory;
import com.melberix.socket.SessionHandlerListener;
import com.melberix.stubs.AlarmServerStub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/** Each job through alarm-client.xml as Spring loads it, against the alarm-server stand-in. */
class AlarmClientTest {
  static AlarmServerStub server;
  static GenericApplicationContext ctx;
  /**
   * Filled by the SessionHandlerListener registered in start; a copy-on-write list because the
   * listener callback writes it while polling test code reads it.
   */
  static List<IoSession> closed = new CopyOnWriteArrayList<IoSession>();
  static SocketLoginService loginService;
  static MessageService messageService;

  @BeforeAll
  static void start() throws IOException {
    // Port 0 lets the OS pick a free port, which getPort then reads back from the bound acceptor.
    server = new AlarmServerStub(0);
    System.setProperty("alarm.port", String.valueOf(server.getPort()));
    // Set before refresh; desk-1 is the logo the login and heartbeat tests expect to see at the
    // server.
    System.setProperty("alarm.logo", "desk-1");
    ctx = new GenericApplicationContext();
    // Registered ahead of the XML so the context has a SessionHandlerListener bean; the supplied
    // listener adds each closed session to closed.
    ctx.registerBean(SessionHandlerListener.class, () -> closed::add);
    new XmlBeanDefinitionReader(ctx).loadBeanDefinitions("classpath:alarm-client.xml");
    ctx.refresh();
    loginService = ctx.getBean(SocketLoginService.class);
    messageService = ctx.getBean(MessageService.class);
  }

  @AfterEach
  void reset() {
    // Closing the held session and clearing the holder makes every test start with no session, so
    // login and send tests connect afresh.
    if (SessionHolder.getSession() != null) {
      SessionHolder.getSession().closeNow().awaitUninterruptibly();
    }
    SessionHolder.setSession(null);
    // Clearing it lets each test find its own login at index 0.
    server.received.clear();
  }

  @AfterAll
  static void stop() {
    ctx.close();
    server.acceptor.dispose();
  }

  @Test
  void loginSendsTypeAndLogoAndKeepsTheSession() {
    logIn(ClientType.KF);
    LoginMessage login = (LoginMessage) server.received.get(0);
    assertSame(ClientType.KF, login.getType());
    assertEquals("desk-1", login.getLogo());
    assertTrue(SessionHolder.getSession().isConnected());
  }

  @Test
  void loginFailsWithNothingListening() throws IOException {
    // withNothingListening aims the connector at a port with nothing bound, so the connect fails
    // and login must return false.
    withNothingListening(() -> assertFalse(loginService.login(ClientType.KF)));
  }

  @Test
  void sendLogsInFirstAndDelivers() {
    AlarmMessage alarm = new AlarmMessage(1, "fire", Calendar.getInstance());
    messageService.sendMessage(ClientType.APP, alarm);
    // Exactly two messages are expected: the login that sendMessage performs itself, then the
    // alarm.
    await(10, () -> server.received.size() == 2);
    assertSame(ClientType.APP, ((LoginMessage) server.received.get(0)).getType());
    assertEquals(alarm.getUuid(), ((AlarmMessage) server.received.get(1)).getUuid());
  }

  @Test
  void sendGivesUpAfterThreeTriesWithNoServer() throws IOException {
    long start = System.currentTimeMillis();
    AlarmMessage alarm = new AlarmMessage(1, "fire", Calendar.getInstance());
    withNothingListening(() -> messageService.sendMessage(ClientType.APP, alarm));
    // The give-up path must take at least 9000 ms before returning and must leave SessionHolder
    // empty.
    assertTrue(System.currentTimeMillis() - start >= 9000L);
    assertNull(SessionHolder.getSession());
  }

  @Test
  void heartbeatCarriesLogoAndVersionOne() {
    logIn(ClientType.KF);
    // The 70 s limit bounds how long the first heartbeat may take; its user name must be the logo
    // and its version 1.
    await(70, () -> server.received.stream().anyMatch(m -> m instanceof HeartbeatMessage
        && "desk-1".equals(((HeartbeatMessage) m).getUserName())
        && ((HeartbeatMessage) m).getApplicationVersion() == 1));
  }

  @Test
  void heartbeatThreadEndsWhenTheSessionDrops() {
    // Snapshot of the scheduler threads that already exist, so the threads started by this login
    // can be told apart.
    Set<Thread> before = heartbeatThreads();
    logIn(ClientType.KF);
    await(10, () -> !before.containsAll(heartbeatThreads()));
    Set<Thread> started = heartbeatThreads();
    started.removeAll(before);
    // Closing every session from the server side must end the new threads within 10 s.
    server.acceptor.getManagedSessions().values().forEach(IoSession::closeNow);
    await(10, () -> started.stream().noneMatch(Thread::isAlive));
  }

  @Test
  void receivedMessageReachesTheHandlerMappedToItsClass() {
    List<IMessage> handled = new CopyOnWriteArrayList<IMessage>();
    // Handlers are looked up by the message's class name, so this single entry routes
    // TreatResultMessage to the list.
    ctx.getBean(HandlerFactory.class).setHandlerMap(
        Map.of(TreatResultMessage.class.getName(), (session, message) -> handled.add(message)));
    logIn(ClientType.APP);
    // The stub's managed sessions are the client connections, so writing to them sends straight to
    // the client without the stub's relay.
    server.acceptor.getManagedSessions().values().forEach(s -> s.write(new TreatResultMessage("a1", "treated")));
    await(10, () -> handled.size() == 1);
    assertEquals("a1", ((TreatResultMessage) handled.get(0)).getUuid());
  }

  @Test
  void listenerHearsWhenTheServerClosesTheSession() {
    logIn(ClientType.KF);
    IoSession session = SessionHolder.getSession();
    server.acceptor.getManagedSessions().values().forEach(IoSession::closeNow);
    // The listener must report the same client-side session object that SessionHolder held.
    await(10, () -> closed.contains(session));
  }

  private static void logIn(ClientType type) {
    // A true return is not enough: the helper also waits until the stub has recorded the login, so
    // later steps find it at index 0.
    assertTrue(loginService.login(type));
    await(10, () -> !server.received.isEmpty());
  }

  private static void withNothingListening(Runnable job) throws IOException {
    NioSocketConnector connector = ctx.getBean(NioSocketConnector.class);
    InetSocketAddress address = connector.getDefaultRemoteAddress();
    // Binding and then closing a ServerSocket yields a port that was free a moment ago, so the
    // connector targets a port with nothing listening.
    try (ServerSocket free = new ServerSocket(0)) {
      connector.setDefaultRemoteAddress(new InetSocketAddress("localhost", free.getLocalPort()));
    }
    try {
      job.run();
    } finally {
      connector.setDefaultRemoteAddress(address);
    }
  }

  private static Set<Thread> heartbeatThreads() {
    // Counts any thread with a stack frame in a class whose name contains ScheduledThreadPool, so
    // unrelated scheduled pools in the JVM are included too.
    return Thread.getAllStackTraces().entrySet().stream()
        .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().contains("ScheduledThreadPool")))
        .map(Map.Entry::getKey).collect(Collectors.toSet());
  }

  private static void await(int seconds, BooleanSupplier condition) {
    // The long multiply avoids int overflow; seconds 10 gives a deadline 10000 ms ahead, checked
    // every 100 ms until the condition holds or the assertion fails.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Threads.sleep(100L);
    }
  }
}
