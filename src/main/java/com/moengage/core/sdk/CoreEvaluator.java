/*
 * Stateless rule checks that decide whether events, attributes, screens and user ids should be
 * tracked or treated as new. Each method returns a boolean from its inputs alone. isRecentEvent
 * and isAttributeUpdated build on isAttributeEmpty, which treats an attribute as empty when every
 * text field is null or empty and extras is empty. Parse or regex errors are logged through
 * Logger.factory and fall back to true.
 */
package com.moengage.core.sdk;

import com.moengage.core.internal.model.Attribute;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.sdk.model.attribute.AttributeData;
import com.moengage.core.sdk.model.attribute.AttributeEntry;
import com.moengage.core.sdk.model.db.entity.EventState;
import com.moengage.core.sdk.utils.DateTimeUtils;
import com.moengage.core.h.logging.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class CoreEvaluator {

    public CoreEvaluator() {
    }

    private final String tag = "Core_MoECoreEvaluator";

    
    /**
     * Events are interactive unless the JSON has an N_I_E key whose value is not 0. For example,
     * {"N_I_E":1} gives false, while {} or unparsable text gives true.
     */
    public final boolean isInteractiveEvent(String dataPointString) {
        Intrinsics.checkNotNullParameter(dataPointString, "dataPointString");
        try {
            JSONObject dataPoint = new JSONObject(dataPointString);
            if (!dataPoint.has("N_I_E")) {
                return true;
            } else {
                return dataPoint.getInt("N_I_E") == 0;
            }
        } catch (Exception e) {
            Logger.factory.log(1, e, () -> tag + " isInteractiveEvent() : ");
        }

        return true;
    }

    
    /**
     * An id is valid only when no pattern matches the whole id, since Pattern.matches needs a full
     * match. An empty set gives true, and a pattern that fails to compile ends the loop with true.
     */
    public final boolean isValidUniqueId(Set<String> uniqueIdRegexList, String trackedUniqueId) {
        Intrinsics.checkNotNullParameter(uniqueIdRegexList, "uniqueIdRegexList");
        Intrinsics.checkNotNullParameter(trackedUniqueId, "trackedUniqueId");

        try {
            for (String regex : uniqueIdRegexList) {
                if (Pattern.matches(regex, trackedUniqueId)) {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.factory.log(1, e, () -> tag + " isValidUniqueId() : ");
        }

        return true;
    }

    
    /**
     * A null entry or non-empty data gives false, so only an empty-data event can count as a
     * recent duplicate.
     */
    public final boolean isRecentEvent(AttributeEntry trackedEvent, long currentTime) {
        if (trackedEvent == null) {
            return false;
        } else {
            if (!isAttributeEmpty(trackedEvent.data)) {
                return false;
            } else {
                long trackedTime = DateTimeUtils.parseDate(trackedEvent.time).getTime();
                byte duplicateTimeInterval = 3;
                // difference in seconds
                long difference = (currentTime - trackedTime) / (long) 1000;
                return difference <= (long) duplicateTimeInterval;
            }
        }
    }

    
    public final boolean isTrackedAttributeChanged(
        DeviceAttribute trackedAttribute,
        DeviceAttribute attribute
    ) {

        Intrinsics.checkNotNullParameter(trackedAttribute, "trackedAttribute");

        // A missing new attribute always counts as a change; otherwise the name or the value must
        // differ.
        if (attribute == null) {
            return true;
        }

        return !Intrinsics.areEqual(trackedAttribute.getName(), attribute.getName()) || !Intrinsics.areEqual(trackedAttribute.getValue(), attribute.getValue());
    }

    
    public final boolean isScreenAllowed(String screenName, Set<String> optedOutScreenNames) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(optedOutScreenNames, "optedOutScreenNames");

        // A screen is blocked only when its name is in the opted-out set.
        return (optedOutScreenNames.isEmpty()) || !optedOutScreenNames.contains(screenName);
    }

    
    public final boolean isNotBlacklisted(Attribute attribute, Set<String> blackListedAttribute) {

        Intrinsics.checkNotNullParameter(attribute, "attribute");
        Intrinsics.checkNotNullParameter(blackListedAttribute, "blackListedAttribute");

        return !blackListedAttribute.contains(attribute.getName());
    }

    
    /**
     * Reports no change only when both states exist, share name, category and id, and the new
     * timestamp is within eventInterval of the old. For example, old 1000 with interval 500 gives
     * no change at 1500 but a change at 1501. Any null state or a different id counts as changed.
     */
    public final boolean isTrackedEventChanged(
        EventState oldState,
        EventState newState,
        long eventInterval
    ) {

        if (newState != null && oldState != null) {
            if (!Intrinsics.areEqual(oldState.getName(), newState.getName())) {
                return true;
            } else if (!Intrinsics.areEqual(oldState.getCategory(), newState.getCategory())) {
                return true;
            } else if (Intrinsics.areEqual(oldState.getId(), newState.getId())) {
                long currentTime = newState.getTimestamp();
                long firstTime = oldState.getTimestamp();
                if (firstTime + eventInterval >= currentTime) {
                    return false;
                }
            }
        }

        return true;
    }

    
    /**
     * Two empty attributes are never updated, and an empty old with a non-empty new always is.
     * Every other case, including a non-empty old with an empty new, falls to AttributeData
     * equality.
     */
    public final boolean isAttributeUpdated(AttributeData oldAttribute, AttributeData newAttribute) {

        if (isAttributeEmpty(oldAttribute) && isAttributeEmpty(newAttribute)) {
            return false;
        }

        if (isAttributeEmpty(oldAttribute) && !isAttributeEmpty(newAttribute)) {
            return true;
        }

        return !Intrinsics.areEqual(oldAttribute, newAttribute);
    }

    
    /**
     * Strict comparison: firstTime 1000, timeInterval 500 and secondTime 1500 gives false, while
     * 1501 gives true.
     */
    public final boolean isTimeBefore(long firstTime, long timeInterval, long secondTime) {
        return firstTime + timeInterval < secondTime;
    }

    
    /**
     * A null attribute is empty; any field with at least one character, or a non-empty extras,
     * makes it non-empty.
     */
    public final boolean isAttributeEmpty(AttributeData attributeData) {
        if (attributeData != null) {
            CharSequence emptyCheckStr = attributeData.name;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            emptyCheckStr = attributeData.value;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            emptyCheckStr = attributeData.type;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            emptyCheckStr = attributeData.category;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            emptyCheckStr = attributeData.label;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            emptyCheckStr = attributeData.content;

            if (emptyCheckStr != null && emptyCheckStr.length() != 0) {
                return false;
            }

            if (!attributeData.extras.isEmpty()) {
                return false;
            }
        }

        return true;
    }
}
