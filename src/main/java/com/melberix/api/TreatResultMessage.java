/*
 * Reports the handling result for the alarm with the given uuid. toString lists every field by
 * reflection, and the class id is 0.
 */
package com.melberix.api;

import java.util.Calendar;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TreatResultMessage extends AbstractMessage {
  private String uuid;

  private String processResult;

  private Calendar processTime;

  public TreatResultMessage(String uuid, String processResult) {
    this.uuid = uuid;
    this.processResult = processResult;
    // Time of construction, not of sending or handling.
    this.processTime = Calendar.getInstance();
  }

  @Override
  public byte getClassId() {
    return 0;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

  public String getProcessResult() {
    return processResult;
  }

  public Calendar getProcessTime() {
    return processTime;
  }

  public String getUuid() {
    return uuid;
  }
}
