// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.InitConfig;
import com.moengage.core.config.NotificationConfig;
import com.moengage.core.model.SdkState;

/** The SDK's configuration for one app id; initialising it only keeps it, as nothing is tracked. */
public class MoEngage {
    private static MoEngage defaultInstance;
    private static SdkState defaultState;

    private final Builder builder;

    public MoEngage(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static void initialiseDefaultInstance(MoEngage moEngage, SdkState sdkState) {
        defaultInstance = moEngage;
        defaultState = sdkState;
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private DataCenter dataCenter = DataCenter.DATA_CENTER_1;
        private NotificationConfig notificationConfig;
        private final InitConfig initConfig;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
            this.initConfig = new InitConfig(appId);
        }

        public InitConfig getInitConfig() {
            return initConfig;
        }

        /**
         * The data centre is only stored here and is never read; in the MoEngage SDK it picks
         * which regional servers the app's data goes to.
         */
        public Builder setDataCenter(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public Builder configureNotificationMetaData(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Application getApplication() {
            return application;
        }

        public String getAppId() {
            return appId;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
