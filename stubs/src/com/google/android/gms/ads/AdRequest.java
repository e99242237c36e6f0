// Stand-in for the Google Mobile Ads request (ad service, not served here): it only carries the
// location that the app attaches.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

	private final Location location;

	private AdRequest(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public static class Builder {
		private Location location;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(location);
		}
	}
}
