/*
 * Filters device attributes and sends only changed values to the server as a device-attribute
 * event, then records each sent value locally. trackDeviceAttribute checks that the SDK is
 * enabled, that the type is DEVICE and that the value has a supported class. It then builds a
 * string-valued copy and gives it, with the repository's cached copy of the same name, to
 * CoreEvaluator. Only when the evaluator reports a change is the event sent and the new copy
 * saved, so repeating an identical value is skipped.
 */
package com.moengage.core.device.attribute;

import android.content.Context;

import com.moengage.core.sdk.CoreEvaluator;
import com.moengage.core.sdk.InstanceRegistry;
import com.moengage.core.internal.device.CoreUtils;
import com.moengage.core.h.logging.Logger;
import com.moengage.core.internal.model.Attribute;
import com.moengage.core.internal.model.AttributeType;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.internal.model.InAppAction;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.parser.RepositoryManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class DeviceAttributeHandler {

    private final SdkInstance sdkInstance;
    /**
     * Prefix for every log message this class writes.
     */
    private final String tag;

    public DeviceAttributeHandler(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");
        this.sdkInstance = sdkInstance;
        tag = "Core_DeviceAttributeHandler";
    }

    /**
     * Tracks a device attribute. The attribute is sent to the server only if its current value
     * differs from the previously synced value.
     *
     * @param context   context
     * @param attribute attribute
     */
    public final void trackDeviceAttribute(Context context, Attribute attribute) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attribute, "attribute");

        try {
            Logger.logWithDefaults(sdkInstance.logger, 0, null, new Function0<String>() {
                @Override
                public String invoke() {
                    return tag + " trackDeviceAttribute() : Attribute: " + attribute;
                }
            }, 3, null);

            // Returns silently when the SDK is disabled, so no cache lookup or event happens.
            if (!CoreUtils.isSdkEnabled(context, sdkInstance))
                return;

            if (attribute.getAttributeType() != AttributeType.DEVICE) {
                return;
            }

            // A null value fails every instanceof check and returns here, so the toString call
            // below never sees null.
            if (!isSupportedValue(attribute.getValue())) {
                return;
            }

            // The cached copy stores the value as a string, so an Integer 5 and a String "5"
            // produce the same stored value.
            DeviceAttribute deviceAttribute = new DeviceAttribute(attribute.getName(),
                    attribute.getValue().toString());
            RepositoryManager repository = InstanceRegistry.INSTANCE.getRepositoryManager(context,
                    sdkInstance);
            DeviceAttribute cachedDeviceAttribute = repository.getDeviceAttribute(deviceAttribute.getName());

            CoreEvaluator evaluator = new CoreEvaluator();
            if (!evaluator.isTrackedAttributeChanged(deviceAttribute, cachedDeviceAttribute)) {
                Logger.logWithDefaults(sdkInstance.logger, 0, null, new Function0<String>() {
                    @Override
                    public String invoke() {
                        return tag + " trackDeviceAttribute() : Device attribute already sent once" +
                                " will not be sent again.";
                    }
                }, 3, null);
                return;
            }

            Logger.logWithDefaults(sdkInstance.logger, 0, null, new Function0<String>() {
                @Override
                public String invoke() {
                    return tag + " trackDeviceAttribute() : Device attribute will be sent to server";
                }
            }, 3, null);

            // The event carries the original typed value, not the string form kept in the cache.
            JSONObject properties = new JSONObject();
            properties.put(attribute.getName(), attribute.getValue());
            CoreUtils.sendEvent(context, new InAppAction(
                    "EVENT_ACTION_DEVICE_ATTRIBUTE", properties), sdkInstance);

            // Saving happens after sending, so if sending throws, nothing is cached and a later
            // call with the same value tries again.
            repository.saveDeviceAttribute(deviceAttribute);
        } catch (Throwable t) {
            sdkInstance.logger.log(1, t, new Function0<String>() {
                @Override
                public String invoke() {
                    return tag + " trackDeviceAttribute() : ";
                }
            });
        }
    }

    /**
     * Checks if value class is supported, if supported only then track the attribute
     *
     * @param value value
     * @return true if value class type is supported.
     */

    private boolean isSupportedValue(Object value) {
        // Only these six boxed types pass; other Number types such as Short or Byte, and any
        // collection or object, are rejected.
        return value instanceof String || value instanceof Integer
                || value instanceof Long || value instanceof Double
                || value instanceof Float
                || value instanceof Boolean;
    }

}
