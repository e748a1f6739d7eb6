// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.attribute.AttributeData), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model.attribute;

import java.util.HashMap;
import java.util.Map;

/** A tracked attribute's parts. */
public class AttributeData {
    public String name;
    public String value;
    public String type;
    public String category;
    public String label;
    public String content;
    public Map<String, Object> extras = new HashMap<>();
}
