// Stand-in for Google Play services' ad request: no ad network is reachable here, so it carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
    // Test device id of the emulator
    public static final String a = "emulator";

    public static class Builder {
        // Adds a test device
        public Builder b(String deviceId) {
            // Device id is ignored, unlike the real builder.
            return this;
        }

        // Builds the request
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
