/*
 * Snapshot of this device's identity sent to the server: each field takes its value at
 * construction from the Android ID and preference singletons, so later preference changes are not
 * reflected in an existing instance.
 */
package com.dranetor.consumer.fcm.model;

import com.dranetor.consumer.gcm.prefs.GcmPreferences;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FCMKeyRequest {

  public @ClientType
  int source = ClientType.CLIENT_TYPE_ANDROID;
  public String deviceId = ConsumerUtils.getAndroidId();
  public String deviceToken = GcmPreferences.getInstance().getKey();
  public String profileId = AppPreferences.getInstance().getUserId();

  /**
   * SOURCE retention means the annotation only aids compile-time checks and is absent at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ClientType {
    int CLIENT_TYPE_UNKNOWN = 0;
    int CLIENT_TYPE_ANDROID = 1;
    int CLIENT_TYPE_IOS = 2;
    int CLIENT_TYPE_WEBPAGE = 3;
  }
}
