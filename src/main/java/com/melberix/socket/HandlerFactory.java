/*
 * Maps fully qualified message class names to handlers; lookup uses the runtime class, so
 * subclasses need their own entries.
 */
package com.melberix.socket;

import com.melberix.api.IHandler;
import com.melberix.api.IMessage;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
  private Map<String, IHandler> handlerMap = new HashMap<String, IHandler>();

  public IHandler getHandler(IMessage message) {
    return handlerMap.get(message.getClass().getName());
  }

  public void setHandlerMap(Map<String, IHandler> handlerMap) {
    this.handlerMap = handlerMap;
  }
}
