/*
 * Client kinds passed to login and carried in the login message.
 */
package com.melberix.socket;

public enum ClientType {
  KF,
  APP;
}
