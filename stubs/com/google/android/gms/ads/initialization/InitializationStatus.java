/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * It serves no ads and uses no network; every callback runs on the main thread.
 */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

/** No mediation adapters are present, so the map is empty. */
public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
