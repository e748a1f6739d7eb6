/*
 * Query criteria that FilteredRequest.applyFilter copies in. The defaults are one day, sessionType
 * -1 and empty profile and advice type lists.
 */
package com.dranetor.consumer.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class CalendarFilter {

    public long startTime;
    public long endTime;
    public int totalDays = 1;
    public int sessionType = -1;
    public List<String> profileList = new ArrayList<>();
    public List<Integer> adviceTypeList = new ArrayList<>();
    public List<Integer> adviceSubTypeList = new ArrayList<>();
    public String orderId;
}
