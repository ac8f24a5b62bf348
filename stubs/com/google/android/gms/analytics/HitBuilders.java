// Stand-in for Google Analytics' hit builders: an event hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        /**
         * Plain keys and no hit type, unlike the real builder.
         */
        final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder a(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder b(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder c(String action) {
            hit.put("action", action);
            return this;
        }

        // Builds the hit
        public Map<String, String> a() {
            return hit;
        }
    }
}
