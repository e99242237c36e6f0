package app.models;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A position of the user and the name of its city.
 */
public class LocationModel {
	public double lat;
	public double lon;
	public String city;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Names the city at lat/lon through the Geocoder, in English as the weather feed expects.
	 * Never empty: with no address (or no geocoder service) it gives "lat,lon", which the feed
	 * also takes as a place.
	 */
	public String getLocationCity(Context context, double lat, double lon) {
		String ten = null;
		try {
			Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
			List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
			// At most one address is asked for; the list may be null or empty where nothing is
			// known.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// thanh pho, khong co thi lay tinh
				ten = address.getLocality();
				// A name of only spaces counts as missing, the same as null.
				if (ten == null || ten.trim().length() == 0)
					ten = address.getSubAdminArea();
				if (ten == null || ten.trim().length() == 0)
					ten = address.getAdminArea();
			}
		} catch (IOException e) {
			Log.e("LocationModel", "Geocoder: " + e.toString());
		}
		if (ten == null || ten.trim().length() == 0)
			ten = String.format(Locale.US, "%.2f,%.2f", lat, lon);
		return ten.trim();
	}
}
