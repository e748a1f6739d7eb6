// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.attribute.AttributeEntry), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.attribute;

/** A tracked attribute and when it was tracked. */
public class AttributeEntry {
    public AttributeData data;
    public String time;
}
