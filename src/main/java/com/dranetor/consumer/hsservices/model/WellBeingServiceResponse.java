/*
 * Extends PocInfo with selection state, uploaded URLs and unavailable tests. All three fields are
 * transient, so Gson skips them when it serializes or parses.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class WellBeingServiceResponse extends PocInfo {
    public transient boolean isSelected;
    public transient List<String> uploadedUrlList = new ArrayList<>();
    public transient List<ServiceResponse> unAvailableTestList= new ArrayList<>();
}
