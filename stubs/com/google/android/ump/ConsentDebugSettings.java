/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only the
 * members this app calls. It shows no form and uses no network; callbacks run on the main thread.
 */
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    final List<String> testDeviceHashedIds;
    final int debugGeography;

    private ConsentDebugSettings(List<String> ids, int geography) {
        testDeviceHashedIds = ids;
        debugGeography = geography;
    }

    public static class Builder {
        private final List<String> ids = new ArrayList<>();
        private int geography;

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String id) {
            ids.add(id);
            return this;
        }

        /**
         * Stored only; here no geography changes how consent behaves.
         */
        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(ids, geography);
        }
    }
}
