package app.widgets;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets one position of the device: the first fix from the network or GPS provider (whichever
 * is enabled), else, after TIME_OUT, the newest last known location. The result is handed to
 * LocationResult on the UI thread, only when there is a location.
 */
public class MyLocation {
	/**
	 * Milliseconds: 20 s to wait for a fresh fix before falling back.
	 */
	static final long TIME_OUT = 20000;

	Timer timer1;
	LocationManager lm;
	LocationResult locationResult;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	/**
	 * Set by the first result; later fixes and the time-out are ignored after it.
	 */
	boolean xong = false;
	/**
	 * Bound to the main looper, so lastLocation, and with it gotLocation, runs on the UI thread
	 * although the Timer fires on its own thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// A failing check leaves the flag false, and the provider is treated as disabled.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// Without the location permission no update is asked; the last known one is tried.
		try {
			// 0 ms and 0 m ask for every update; only the first is used. Callbacks come on the
			// calling thread's looper, so getLocation must run on a thread that has one.
			if (gps_enabled)
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
			if (network_enabled)
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
		} catch (SecurityException e) {
			Log.e("MyLocation", e.toString());
			gps_enabled = false;
			network_enabled = false;
		}

		timer1 = new Timer();
		// no provider to wait for: go to the last known location at once
		timer1.schedule(new GetLastLocation(), gps_enabled || network_enabled ? TIME_OUT : 0);
	}

	/**
	 * Stops the lookup: the time-out and the location updates.
	 */
	public void cancelTimer() {
		if (timer1 != null)
			timer1.cancel();
		// Also drops a lastLocation that the timer has posted but that has not yet run.
		handler.removeCallbacks(lastLocation);
		if (lm != null) {
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
		}
	}

	/**
	 * With getLocation on the UI thread, GPS, network and the time-out all call this on the main
	 * looper. xong lets only the first through.
	 */
	void traKetQua(Location location) {
		if (xong)
			return;
		xong = true;
		cancelTimer();
		locationResult.gotLocation(location);
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			traKetQua(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			traKetQua(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Runs on the UI thread after the time-out: the newer of the last known GPS and network
	 * locations, if any.
	 */
	Runnable lastLocation = new Runnable() {
		public void run() {
			// Updates end here even when no location is found below.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			try {
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				Log.e("MyLocation", e.toString());
			}

			Location loc = gps_loc;
			// Network wins only when GPS has none or the network fix is newer; equal times keep
			// GPS.
			if (loc == null || (net_loc != null && net_loc.getTime() > loc.getTime()))
				loc = net_loc;
			// With no location at all, gotLocation is never called for this lookup.
			if (loc != null)
				traKetQua(loc);
			else
				timer1.cancel();
		}
	};

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			// Posting moves the work from the Timer's thread to the main looper.
			handler.post(lastLocation);
		}
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
