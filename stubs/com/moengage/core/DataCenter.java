// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core;

/** The MoEngage data centre an app's data lives in. */
public enum DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2,
    DATA_CENTER_3
}
