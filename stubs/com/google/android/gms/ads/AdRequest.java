// Stand-in for Google Play services' ad request: it only carries the test devices it was built
// with, as no ad network is reachable here.
package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    // Test device id of the emulator
    public static final String a = "emulator";

    final Set<String> testDevices;

    AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        final Set<String> testDevices = new LinkedHashSet<String>();

        // Adds a test device
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        // Builds the request
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }
}
