/*
 * Writes a heartbeat message to its session every 60 seconds, the first one 60 seconds after
 * launch, until the session closes and the scheduler shuts down.
 */
package com.melberix.socket;

import com.melberix.api.HeartbeatMessage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeartBeatLauncher {
  private Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Each launcher owns its own scheduler thread, shut down when its session closes.
   */
  private ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();

  private IoSession session;

  public HeartBeatLauncher(IoSession session) {
    this.session = session;
  }

  public void lanuch(final String logo) {
    logger.debug("心跳发射器启动。。。");
    scheduledExecutor.scheduleAtFixedRate(new Runnable() {
      public void run() {
        // The version is fixed at 1, and the user name is the login logo.
        session.write(new HeartbeatMessage(logo, 1));
      }
    }, 60, 60, TimeUnit.SECONDS);
    // Added after scheduling; shutdown cancels future runs but lets a write that is already
    // running finish.
    session.getCloseFuture().addListener(future -> scheduledExecutor.shutdown());
  }

}
