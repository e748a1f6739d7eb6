/*
 * Maps between Android SQLite rows and the SDK's entity objects. The read methods take a Cursor
 * already on a row and read fixed column indexes, while the ToValues methods build ContentValues
 * keyed by column name. Reads therefore depend on the query's column order matching those indexes,
 * and writes depend only on the names. For batches, data points, inbox messages and key-values, an
 * id of -1 leaves _id out of the values.
 */
package com.moengage.core.parser.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.sdk.model.db.entity.Batch;
import com.moengage.core.sdk.model.db.entity.DataPoint;
import com.moengage.core.sdk.model.db.entity.EventState;
import com.moengage.core.sdk.model.db.entity.InboxMessage;
import com.moengage.core.sdk.model.db.entity.KeyValue;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class DbMapper {
    /**
     * Column 0 is the id and column 1 the batch JSON text. Malformed text makes the JSONObject
     * constructor throw JSONException to the caller.
     */
    public final Batch readBatch(Cursor cursor) throws JSONException {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        return new Batch(cursor.getLong(0), new JSONObject(cursor.getString(1)));
    }

    public final EventState readAttribute(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        // Column 0 is skipped, and columns 1 to 4 are read as name, value, last tracked time and
        // datatype. Each string is null-checked, so a NULL column fails right away instead of
        // building an EventState with a null field.
        String name = cursor.getString(1);
        Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(ATTRIBU…UMN_INDEX_ATTRIBUTE_NAME)");
        String value = cursor.getString(2);
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(ATTRIBU…MN_INDEX_ATTRIBUTE_VALUE)");
        long lastTrackedTime = cursor.getLong(3);
        String datatype = cursor.getString(4);
        Intrinsics.checkNotNullExpressionValue(datatype, "cursor.getString(ATTRIBU…HE_COLUMN_INDEX_DATATYPE)");
        return new EventState(name, value, lastTrackedTime, datatype);
    }

    /**
     * Writes by column name, so the order of puts does not matter here, and no _id is ever written
     * for attributes.
     */
    public final ContentValues attributeToValues(EventState attribute) {
        Intrinsics.checkNotNullParameter(attribute, "attribute");
        ContentValues values = new ContentValues();
        values.put("name", attribute.getName());
        values.put("value", attribute.getValue());
        values.put("last_tracked_time", Long.valueOf(attribute.getLastTrackedTime()));
        values.put("datatype", attribute.getDatatype());
        return values;
    }

    public final ContentValues batchToValues(Batch batchEntity) {
        Intrinsics.checkNotNullParameter(batchEntity, "batchEntity");
        ContentValues values = new ContentValues();
        // -1 marks an entity with no stored id. For example, id -1 yields only batch_data, while
        // id 7 also writes _id=7.
        if (batchEntity.getId() != -1) {
            values.put("_id", Long.valueOf(batchEntity.getId()));
        }
        // Stored as the JSON's string form, which readBatch parses back from column 1.
        values.put("batch_data", batchEntity.getData().toString());
        return values;
    }

    public final ContentValues dataPointToValues(DataPoint dataPoint) {
        Intrinsics.checkNotNullParameter(dataPoint, "dataPoint");
        ContentValues values = new ContentValues();
        if (dataPoint.getId() != -1) {
            values.put("_id", Long.valueOf(dataPoint.getId()));
        }
        // The time goes under gtime, which readDataPoint reads at index 1, after _id at index 0.
        values.put("gtime", Long.valueOf(dataPoint.getTime()));
        values.put("details", dataPoint.getDetails());
        return values;
    }

    public final ContentValues deviceAttributeToValues(DeviceAttribute deviceAttribute) {
        Intrinsics.checkNotNullParameter(deviceAttribute, "deviceAttribute");
        ContentValues values = new ContentValues();
        // Only name and value are written; readDeviceAttribute skips column 0 and reads these two
        // from indexes 1 and 2.
        values.put("attribute_name", deviceAttribute.getName());
        values.put("attribute_value", deviceAttribute.getValue());
        return values;
    }

    public final ContentValues inboxToValues(InboxMessage inboxEntity) {
        Intrinsics.checkNotNullParameter(inboxEntity, "inboxEntity");
        ContentValues values = new ContentValues();
        if (inboxEntity.getId() != -1) {
            values.put("_id", Long.valueOf(inboxEntity.getId()));
        }
        values.put("msg", inboxEntity.getMessage());
        values.put("gtime", Long.valueOf(inboxEntity.getTime()));
        // The clicked state is stored as an Integer, and this class has no matching reader for
        // inbox rows.
        values.put("msgclicked", Integer.valueOf(inboxEntity.getClicked()));
        values.put("msgttl", Long.valueOf(inboxEntity.getTtl()));
        values.put("msg_tag", inboxEntity.getTag());
        values.put("campaign_id", inboxEntity.getCampaignId());
        return values;
    }

    public final ContentValues keyValueToValues(KeyValue entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        ContentValues values = new ContentValues();
        // Same -1 rule as batches. The keys written here are the names KeyValueColumns lists.
        if (entity.getId() != -1) {
            values.put("_id", Long.valueOf(entity.getId()));
        }
        values.put("key", entity.getKey());
        values.put("value", entity.getValue());
        values.put("timestamp", Long.valueOf(entity.getTimestamp()));
        return values;
    }

    /**
     * Expects _id, time and details at indexes 0, 1 and 2. A projection in another order would put
     * values into the wrong fields.
     */
    public final DataPoint readDataPoint(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        long id = cursor.getLong(0);
        long time = cursor.getLong(1);
        String details = cursor.getString(2);
        Intrinsics.checkNotNullExpressionValue(details, "cursor.getString(COLUMN_INDEX_DETAILS)");
        return new DataPoint(id, time, details);
    }

    public final DeviceAttribute readDeviceAttribute(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        String name = cursor.getString(1);
        Intrinsics.checkNotNullExpressionValue(name, "cursor.getString(DEVICE_…UMN_INDEX_ATTRIBUTE_NAME)");
        String value = cursor.getString(2);
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(DEVICE_…MN_INDEX_ATTRIBUTE_VALUE)");
        return new DeviceAttribute(name, value);
    }

    /**
     * Relies on the KeyValueColumns order: _id at 0, key at 1, value at 2 and timestamp at 3. Both
     * strings are null-checked before the KeyValue is built.
     */
    public final KeyValue readKeyValue(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        long id = cursor.getLong(0);
        String key = cursor.getString(1);
        Intrinsics.checkNotNullExpressionValue(key, "cursor.getString(KEY_VALUE_STORE_COLUMN_INDEX_KEY)");
        String value = cursor.getString(2);
        Intrinsics.checkNotNullExpressionValue(value, "cursor.getString(KEY_VAL…STORE_COLUMN_INDEX_VALUE)");
        return new KeyValue(id, key, value, cursor.getLong(3));
    }
}
