/*
 * Pairs a day number with a timestamp; both fields stay mutable.
 */
package com.dranetor.consumer.calendar.model;

public class EventKey {
  public int day;
  public long timeStamp;

  public EventKey(int day, long ts) {
    this.day = day;
    this.timeStamp = ts;
  }
}
