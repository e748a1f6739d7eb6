/*
 * Callback interface that receives a UserData result through its single method.
 */
package com.moengage.core.callbacks;

import com.moengage.core.model.UserData;

public interface ResultListener {
  void onDataReceived(UserData data);
}
