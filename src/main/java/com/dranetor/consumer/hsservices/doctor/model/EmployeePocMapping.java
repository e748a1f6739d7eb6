/*
 * Extends PocInfo with the employee's role ids, which start empty, and slot dates, which stay null
 * until set.
 */
package com.dranetor.consumer.hsservices.doctor.model;

import com.dranetor.consumer.hsservices.model.PocInfo;

import java.util.ArrayList;
import java.util.List;

public class EmployeePocMapping extends PocInfo {

    public List<Integer> roleIdList = new ArrayList<>();
    public List<Long> slotDateList;
}
