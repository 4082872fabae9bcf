package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in hit builders (analytics service, not rebuilt).
 */
public class HitBuilders {
	/** Event hit: a(category), b(action), c(label), then a() builds it. */
	public static class a_2 {
		private final Map<String, String> hit = new HashMap<String, String>();

		public a_2 a(String category) {
			hit.put("category", category);
			return this;
		}

		public a_2 b(String action) {
			hit.put("action", action);
			return this;
		}

		public a_2 c(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> a() {
			return new HashMap<String, String>(hit);
		}
	}
}
