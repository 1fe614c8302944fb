/*
 * Periodic keep-alive message naming the sending user and an application version; like the other
 * messages here it reports class id 0.
 */
package com.melberix.api;

public class HeartbeatMessage extends AbstractMessage {
  private int applicationVersion;

  private String userName;

  public HeartbeatMessage(String userName, int version) {
    this.applicationVersion = version;
    this.userName = userName;
  }

  public int getApplicationVersion() {
    return applicationVersion;
  }

  public String getUserName() {
    return userName;
  }

  @Override
  public byte getClassId() {
    return 0;
  }

}
