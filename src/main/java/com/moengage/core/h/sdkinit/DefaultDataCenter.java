/*
 * Names DATA_CENTER_1 as the data center used by default, read through one static getter.
 */
package com.moengage.core.h.sdkinit;

import com.moengage.core.DataCenter;

public final class DefaultDataCenter {
    private static final DataCenter defaultDataCenter = DataCenter.DATA_CENTER_1;

    public static final DataCenter getDefaultDataCenter() {
        return defaultDataCenter;
    }
}
