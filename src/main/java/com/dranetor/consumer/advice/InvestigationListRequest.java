/*
 * Builds a category-list request for an investigation search by filling the search text and a
 * doctor id into the path. The listener is passed on to CategoryListRequest.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.NumberUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class InvestigationListRequest extends CategoryListRequest {
    public InvestigationListRequest(String search, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
        // Locale.US keeps the %d output in ASCII digits. The doctorId value is fixed at 0, so
        // every search ends in "&doctorId=0".
        super(String.format(Locale.US, "investigationcontrol/getinvestigationlist?search=%s&doctorId=%d", Arrays.copyOf(new Object[]{NumberUtils.urlEncode(search), Integer.valueOf(0)}, 2)), 0, listener);
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(listener, "listener");
    }
}
