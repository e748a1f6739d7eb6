// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.Attribute), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model;

public class Attribute {
    private final String name;
    private final Object value;
    private final AttributeType attributeType;

    public Attribute(String name, Object value, AttributeType attributeType) {
        this.name = name;
        this.value = value;
        this.attributeType = attributeType;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public AttributeType getAttributeType() {
        return attributeType;
    }
}
