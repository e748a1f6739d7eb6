/*
 * An abstract contract that turns an integer code into a display label. Each subclass supplies the
 * mapping.
 */
package com.dranetor.consumer.constants;

public abstract class LabelProvider {
    public abstract String labelFor(int code);
}
