/*
 * Holds two insertion-ordered sets, one of SdkInitializer and one of ResultListener. The getters
 * return the sets themselves, so callers add and remove members directly.
 */
package com.moengage.core.parser;

import com.moengage.core.callbacks.ResultListener;
import com.moengage.core.callbacks.SdkInitializer;

import java.util.LinkedHashSet;
import java.util.Set;

public final class DataSets {

    private final Set<SdkInitializer> entities = new LinkedHashSet();

    private final Set<ResultListener> events = new LinkedHashSet();

    public final Set<SdkInitializer> getEntities() {
        return this.entities;
    }

    public final Set<ResultListener> getEvents() {
        return this.events;
    }
}
