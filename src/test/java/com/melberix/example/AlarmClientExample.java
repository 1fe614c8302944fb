/*
 * Command-line demo of both client roles on the same Spring setup the tests use. A KF client maps
 * AlarmMessage to a handler that prints the alarm, marks it treated and sends a TreatResultMessage
 * back, then logs in and waits. An APP client maps TreatResultMessage to a printer, sends one
 * alarm per remaining argument and waits for as many results. The handler map is set before any
 * login or send, so a message arriving on the new session already has its handler.
 */
package com.melberix.example;

import com.melberix.api.AlarmMessage;
import com.melberix.api.IHandler;
import com.melberix.api.MessageService;
import com.melberix.api.SocketLoginService;
import com.melberix.api.TreatResultMessage;
import com.melberix.socket.ClientType;
import com.melberix.socket.HandlerFactory;
import com.melberix.socket.SessionHandlerListener;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Run as "KF" to treat the alarms the server passes on, or as "APP word..." to send one alarm per
 * word and print the treatment results that come back.
 */
public class AlarmClientExample {
  public static void main(String[] args) throws InterruptedException {
    // args[0] must name a ClientType; a missing argument or an unknown name throws before the
    // context is built.
    ClientType type = ClientType.valueOf(args[0]);
    GenericApplicationContext ctx = new GenericApplicationContext();
    ctx.registerBean(SessionHandlerListener.class,
        () -> session -> System.out.println("session closed: " + session));
    new XmlBeanDefinitionReader(ctx).loadBeanDefinitions("classpath:alarm-client.xml");
    ctx.refresh();
    MessageService messageService = ctx.getBean(MessageService.class);
    HandlerFactory handlerFactory = ctx.getBean(HandlerFactory.class);

    if (type == ClientType.KF) {
      IHandler treat = (session, message) -> {
        AlarmMessage alarm = (AlarmMessage) message;
        System.out.println("alarm received: " + alarm);
        alarm.process("treated");
        // The reply goes through MessageService from inside the handler, under the same KF client
        // type.
        messageService.sendMessage(type, new TreatResultMessage(alarm.getUuid(), alarm.getProcessResult()));
      };
      handlerFactory.setHandlerMap(Map.of(AlarmMessage.class.getName(), treat));
      boolean loggedIn = ctx.getBean(SocketLoginService.class).login(type);
      System.out.println(loggedIn ? "KF logged in, waiting for alarms" : "KF login failed");
    } else {
      // One count per alarm word: "APP a b" gives args.length 3 and a latch of 2.
      CountDownLatch results = new CountDownLatch(args.length - 1);
      IHandler print = (session, message) -> {
        System.out.println("treatment result received: " + message);
        results.countDown();
      };
      handlerFactory.setHandlerMap(Map.of(TreatResultMessage.class.getName(), print));
      for (int i = 1; i < args.length; i++) {
        // Each send logs in first when there is no session.
        messageService.sendMessage(type, new AlarmMessage(1, args[i], Calendar.getInstance()));
      }
      // Waits at most 30 s and does not check whether every result came; System.exit then ends any
      // threads the context left running.
      results.await(30, TimeUnit.SECONDS);
      System.exit(0);
    }
  }
}
