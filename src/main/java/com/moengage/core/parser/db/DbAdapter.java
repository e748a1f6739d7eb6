/*
 * Declares the storage contract the core code works against: preferences and key-value entries,
 * sync time and status, tracked and device attributes, queued data points, batches, inbox messages
 * and campaign state, plus calls to check readiness and to close the store. It fixes only
 * signatures, so all behaviour comes from the implementation.
 */
package com.moengage.core.parser.db;

import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.sdk.model.Preferences;
import com.moengage.core.config.SdkConfig;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.sdk.model.Settings;
import com.moengage.core.internal.model.SyncStatus;
import com.moengage.core.sdk.model.attribute.AttributeEntry;
import com.moengage.core.sdk.model.config.NetworkConfig;
import com.moengage.core.sdk.model.data.SessionInfo;
import com.moengage.core.sdk.model.db.entity.Batch;
import com.moengage.core.sdk.model.db.entity.DataPoint;
import com.moengage.core.sdk.model.db.entity.EventState;
import com.moengage.core.sdk.model.db.entity.InboxMessage;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public interface DbAdapter {
    long getLastSyncTime();

    /**
     * Returns a JSONObject and declares no checked exception, unlike buildUserDataJson.
     */
    JSONObject buildPayload(SyncStatus syncStatus, SdkConfig sdkConfig, SdkInstance sdkInstance);

    Settings getSettings();

    SessionInfo getSessionInfo();

    void putString(String name, String value);

    boolean hasPendingData();

    List<DataPoint> getDataPoints(int limit);

    EventState getAttribute(String name);

    boolean isTrackingEnabled();

    void setTrackingEnabled(boolean trackingEnabled);

    void saveAttribute(EventState eventState);

    NetworkConfig getNetworkConfig();

    String getAppId();

    void setLastSyncTime(long syncTime);

    List<Batch> getBatches(int limit);

    String getUniqueId();

    /**
     * Of all the members here, only this method declares JSONException, so callers must handle it.
     */
    JSONObject buildUserDataJson(SdkInstance sdkInstance) throws JSONException;

    long insertInboxMessage(InboxMessage inboxMessage);

    void clearTables();

    void saveCampaignState(AttributeEntry attributeEntry);

    void setPushEnabled(boolean isEnabled);

    SyncStatus getSyncStatus();

    String getRegistrationId();

    Set<String> getKeys();

    Preferences getPreferences();

    void setRegistrationId(String registrationId);

    boolean isReady();

    void setReady(boolean ready);

    void registerListener(DeviceAttribute deviceAttribute);

    /**
     * Updates return an int while inserts return a long, so the two result types are not
     * interchangeable.
     */
    int updateBatch(Batch batch);

    void close();

    boolean isOpen();

    long getRowCount();

    boolean isDataAvailable();

    void deleteKeys(Set<String> keys);

    void clearCache();

    SdkConfig getSdkConfig();

    void setDebugMode(boolean enabled);

    String getAppVersion();

    /**
     * Inserting one data point returns a long, while insertDataPoints returns nothing for the
     * whole list.
     */
    long insertDataPoint(DataPoint dataPoint);

    AttributeEntry getCampaign();

    void removeAttribute(String name);

    int getDbVersion();

    void insertDataPoints(List<DataPoint> dataPoints);

    void setPreferences(Preferences preferences);

    /**
     * Takes a count rather than specific rows; deleteBatch takes one Batch and returns an int.
     */
    void deleteBatches(int batchCount);

    String getDeviceToken();

    void clearCampaigns();

    void deleteInboxMessage(long messageId);

    int getBatchCount();

    long insertBatch(Batch insertBatches);

    /**
     * Like deleteBatches, this takes an int count rather than the entities to remove.
     */
    void deleteDataPoints(int dataPointCount);

    int deleteBatch(Batch batch);

    void setDataSyncEnabled(boolean isEnabled);

    DeviceAttribute getDeviceAttribute(String name);

    void updateAttribute(EventState preference);
}
