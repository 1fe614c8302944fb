/*
 * Carries the client kind and logo that open a session; both are set only by the constructor and
 * are read-only afterwards.
 */
package com.melberix.api;

import com.melberix.socket.ClientType;

/**
 * First message of each session: tells the server the client kind and its logo.
 */
public class LoginMessage extends AbstractMessage {
  private ClientType type;

  private String logo;

  public LoginMessage(ClientType type, String logo) {
    this.type = type;
    this.logo = logo;
  }

  public ClientType getType() {
    return type;
  }

  public String getLogo() {
    return logo;
  }

  @Override
  public byte getClassId() {
    // This message kind always reports class id 0.
    return 0;
  }
}
