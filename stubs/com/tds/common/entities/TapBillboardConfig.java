/*
 * Stand-in for the TapTap SDK's billboard config (part of the billboard client stand-in; see
 * TapBillboard): the builder keeps what it is given.
 */
package com.tds.common.entities;

import java.util.Set;

public class TapBillboardConfig {
    public final Set<Pair<String, String>> dimensionSet;
    public final String serverUrl;

    private TapBillboardConfig(Builder builder) {
        this.dimensionSet = builder.dimensionSet;
        this.serverUrl = builder.serverUrl;
    }

    public static class Builder {
        private Set<Pair<String, String>> dimensionSet;
        private String serverUrl;

        public Builder withDimensionSet(Set<Pair<String, String>> dimensionSet) {
            this.dimensionSet = dimensionSet;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public TapBillboardConfig build() {
            return new TapBillboardConfig(this);
        }
    }
}
