/*
 * Checks that AlarmMessage's toString shows its id, level and time under the labels callers print,
 * that process records a result and a time, and that TreatResultMessage's toString shows its uuid
 * and result.
 */
package com.melberix.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class MessageTest {
  @Test
  void messagesShowWhatTheirCallersPrint() {
    Calendar alarmTime = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 15, 22, 44);
    // The milliseconds are set separately because this constructor leaves them at zero, and the
    // expected text checks that three-digit fraction.
    alarmTime.set(Calendar.MILLISECOND, 448);
    AlarmMessage alarm = new AlarmMessage(2, "smoke in room 3", alarmTime);
    String text = alarm.toString();
    assertTrue(text.contains("警报id=" + alarm.getUuid()), text);
    assertTrue(text.contains("警报级别=2"), text);
    assertTrue(text.contains("报警时间=2026-12-15 15:22:44.448"), text);
    // The alarm's text never appears in toString, so the description must be absent.
    assertFalse(text.contains("smoke"), text);

    alarm.process("treated");
    assertEquals("treated", alarm.getProcessResult());
    // process stores the given result and stamps a processing time.
    assertNotNull(alarm.getProcessTime());

    String result = new TreatResultMessage(alarm.getUuid(), "treated").toString();
    // Both fields must appear, as name=value, in the result text.
    assertTrue(result.contains("uuid=" + alarm.getUuid()) && result.contains("processResult=treated"), result);
  }
}
