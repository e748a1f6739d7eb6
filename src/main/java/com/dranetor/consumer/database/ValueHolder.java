/*
 * Box for a task argument; value is typed Object, not T.
 */
package com.dranetor.consumer.database;

public class ValueHolder<T> {
    public Object value;
}
