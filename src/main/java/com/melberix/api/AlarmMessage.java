/*
 * Carries one alarm with a level, content and alarm time, identified by a random UUID fixed at
 * construction. A later process call records a handling result and stamps the current time.
 * toString shows only the id, the level and the formatted alarm time.
 */
package com.melberix.api;

import com.melberix.utils.CalendarHelper;

import java.util.Calendar;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AlarmMessage extends AbstractMessage {
	private String uuid;
	private int level;
	private String content;
	private Calendar alarmTime;

	/**
	 * Null until process is called, as is processTime.
	 */
	private String processResult;

	private Calendar processTime;

	public AlarmMessage(int level, String content, Calendar alarmTime) {
		this.uuid = UUID.randomUUID().toString();
		this.level = level;
		this.content = content;
		this.alarmTime = alarmTime;
	}

	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.DEFAULT_STYLE)
			.append("警报id", this.getUuid())
			.append("警报级别", this.getLevel())
			.append("报警时间", CalendarHelper.toTimeStamp(this.getAlarmTime()))
			.toString();
	}

  @Override
  public byte getClassId() {
    return 0;
  }

  /**
   * Overwrites any earlier result; processTime comes from the local clock at the moment of this
   * call, not from the alarm time.
   */
  public void process(String processResult) {
    this.processResult = processResult;
    this.processTime = Calendar.getInstance();
  }

  public String getUuid() {
    return uuid;
  }

  public int getLevel() {
    return level;
  }

  public String getContent() {
    return content;
  }

  public Calendar getAlarmTime() {
    return alarmTime;
  }

  public String getProcessResult() {
    return processResult;
  }

  public Calendar getProcessTime() {
    return processTime;
  }
}
