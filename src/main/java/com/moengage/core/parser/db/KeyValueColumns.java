/*
 * Fixed projection for key-value rows, in the order that readKeyValue reads by index.
 */
package com.moengage.core.parser.db;

public final class KeyValueColumns {

    private static final String[] columns = new String[] {
            "_id", "key", "value", "timestamp"};

    public static final String[] getColumns() {
        return columns;
    }
}
