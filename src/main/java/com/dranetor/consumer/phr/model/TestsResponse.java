/*
 * Holds invasive and non-invasive PHR items, who updated them, and MinMax values keyed by a Long
 * id.
 */
package com.dranetor.consumer.phr.model;

import java.util.List;
import java.util.Map;

public class TestsResponse{

    public List<PHRItem> labsinvasive;
    public List<PHRItem> labsnoninvasive;
    public UpdatedBy updatedBy;
    public Map<Long, MinMax> minMaxPHRMap;

    public class MinMax{
        public float minimumValue;
        public float maximumValue;
    }
}
