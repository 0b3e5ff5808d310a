/*
 * Stand-in for the TapTap SDK's shared config (part of the billboard client stand-in; see
 * TapBillboard): the builder keeps what it is given.
 */
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public final Context context;
    public final String clientId;
    public final String clientToken;
    public final String serverUrl;
    public final TapBillboardConfig billboardConfig;
    public final int regionType;

    private TapConfig(Builder builder) {
        this.context = builder.context;
        this.clientId = builder.clientId;
        this.clientToken = builder.clientToken;
        this.serverUrl = builder.serverUrl;
        this.billboardConfig = builder.billboardConfig;
        this.regionType = builder.regionType;
    }

    public static class Builder {
        private Context context;
        private String clientId;
        private String clientToken;
        private String serverUrl;
        private TapBillboardConfig billboardConfig;
        private int regionType;

        public Builder withAppContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withBillboardConfig(TapBillboardConfig billboardConfig) {
            this.billboardConfig = billboardConfig;
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
