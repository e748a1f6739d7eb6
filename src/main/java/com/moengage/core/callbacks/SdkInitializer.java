/*
 * Callback given an Android Context and the InstallData to initialize with.
 */
package com.moengage.core.callbacks;

import android.content.Context;

import com.moengage.core.model.InstallData;

public interface SdkInitializer {
  void initialize(Context context, InstallData data);
}
