/*
 * Robolectric tests for the home screen: a location fix is turned into a saved city and a weather
 * fetch, ads and analytics are set up, back must be pressed twice within two seconds to exit, and
 * the settings dialog starts info, rate, share and feedback intents. The home screen keeps static
 * state that outlives each instance (weather text, flags, ad timer, interstitial), so reset clears
 * it and starts the stub server before each test. ShadowGeo stands in for the geocoder, and
 * LoadedAd stands in for the interstitial and counts how often it is shown.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.ShadowGeo.class)
public class HomeTest {

	/** The device's geocoder service: one address, or none (IOException) when null. */
	@Implements(Geocoder.class)
	public static class ShadowGeo {
		/**
		 * Static so a test can set it before the screen is built; reset puts it back to null.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			if (addresses == null)
				throw new IOException("Service not Available");
			return addresses;
		}
	}

	static class LoadedAd extends InterstitialAd {
		/**
		 * Counts show calls in place of displaying anything.
		 */
		int shown;

		LoadedAd() {
			super(null);
		}

		@Override
		public boolean isLoaded() {
			return true;
		}

		@Override
		public void show() {
			shown++;
		}
	}

	Application app;
	LocationManager lm;

	@Before
	public void reset() throws Exception {
		StubServerProcess.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		MainActivity.stringJsonWeather = "";
		MainActivity.flagGetLocation = 0;
		// The ad test sets this to 0 itself and waits until it is no longer 0.
		MainActivity.flagQC = 1;
		DataText.releaseResource();
		ShadowGeo.addresses = null;
	}

	/**
	 * One idle plus 50 ms of real time, for work that finishes outside the main looper.
	 */
	static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}

	MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Enables GPS and builds home before sending the fix so the screen receives it, then polls up
	 * to 300 settles, about 15 s, for the weather text and returns the saved city.
	 */
	String fixAndWaitForWeather(double lat, double lon) throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		home();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		shadowOf(lm).simulateLocation(fix);
		for (int i = 0; i < 300 && MainActivity.stringJsonWeather.isEmpty(); i++)
			settle();
		return app.getSharedPreferences("user_location", 0).getString("city", null);
	}

	@Test
	public void locationFixSavesFirstWordOfCityAndPrefetchesWeather() throws Exception {
		Address beijing = new Address(Locale.ENGLISH);
		beijing.setLocality("Beijing Shi");
		ShadowGeo.addresses = Collections.singletonList(beijing);
		// The locality "Beijing Shi" is saved as its first word in lower case, "beijing".
		assertEquals("beijing", fixAndWaitForWeather(39.9, 116.4));
		assertTrue(MainActivity.stringJsonWeather.contains("\"Beijing\""));
		InfoActivity next = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// The next screen's ad request carries the fixed location.
		Location sent = ((AdView) next.findViewById(R.id.adView)).getRequest().getLocation();
		assertEquals(116.4, sent.getLongitude(), 1e-9);
	}

	@Test
	public void noGeocoderKeepsCoordinatesAndSavedCityFetchesAtOnce() throws Exception {
		// With the geocoder failing, the coordinates themselves are saved as "lat,lon".
		assertEquals("21.03,105.85", fixAndWaitForWeather(21.03, 105.85));
		assertTrue(MainActivity.stringJsonWeather.contains("\"Hanoi\""));

		// commit writes at once, so the next home screen reads the city.
		app.getSharedPreferences("user_location", 0).edit().putString("city", "shanghai").commit();
		MainActivity.stringJsonWeather = "";
		// With a saved city the new screen fetches weather without waiting for a fix.
		home();
		for (int i = 0; i < 300 && MainActivity.stringJsonWeather.isEmpty(); i++)
			settle();
		assertTrue(MainActivity.stringJsonWeather.contains("\"Shanghai\""));
	}

	@Test
	public void bannerAnalyticsAndInterstitialAtMostOncePerWindow() throws Exception {
		MainActivity.flagQC = 0;
		MainActivity home = home();
		AdView banner = (AdView) home.findViewById(R.id.adView);
		assertTrue(banner.isShown());
		assertNotNull(banner.getRequest());
		// Waits up to 100 settles for the screen to move flagQC off 0 before the ad is installed.
		for (int i = 0; i < 100 && MainActivity.flagQC == 0; i++)
			settle();
		LoadedAd ad = new LoadedAd();
		MainActivity.mInterstitialAd = ad;

		home.findViewById(R.id.menu_ttcb).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.go_class).performClick();
		// The first started intent is kept to build the class screen below.
		Intent classes = shadowOf(home).getNextStartedActivity();
		menu.findViewById(R.id.go_nguphap).performClick();
		assertEquals(ChineseGrammar.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Two menu choices start two screens, but the interstitial is shown only once.
		assertEquals(1, ad.shown);

		ChineseClass screen = Robolectric.buildActivity(ChineseClass.class, classes).setup().get();
		assertNotNull(((AdView) screen.findViewById(R.id.adView)).getRequest());
		assertEquals("Chinese classes", AppController.tracker.getScreenName());
		// Opening the class screen records the screen name and a ui event for it.
		assertEquals("V\u00e0o trang Chinese classes", AppController.tracker.getLastHit().get("action"));
		assertEquals("ui", AppController.tracker.getLastHit().get("category"));
	}

	@Test
	public void noNetworkHidesBanner() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the screen treat itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AdView banner = (AdView) home().findViewById(R.id.adView);
		assertEquals(View.GONE, banner.getVisibility());
		assertNull(banner.getRequest());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndReleases() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		Timer first = MainActivity.taskQC;
		c.recreate();
		// A cancelled Timer throws on schedule, so this shows recreating the screen cancelled the
		// old ad timer.
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
		MainActivity home = c.get();
		assertFalse(DataText.classModels.isEmpty());
		home.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press comes 1.5 s after the first, inside the two-second window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// Exiting also releases the shared data and the ad timer.
		assertTrue(DataText.classModels.isEmpty());
		assertNull(MainActivity.taskQC);
		c.destroy();
	}

	@Test
	public void backAfterTwoSecondsOnlyWarnsAgain() {
		MainActivity home = home();
		home.onBackPressed();
		// 2.1 s is past the window, so the second press only shows the warning again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onBackPressed();
		assertFalse(home.isFinishing());
		// Two toasts, one per press, and no exit.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	Dialog settings(MainActivity home) {
		home.findViewById(R.id.setting).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsOpensInformationRateShareAndFeedback() {
		MainActivity home = home();
		Dialog menu = settings(home);
		assertTrue(menu.isShowing());

		menu.findViewById(R.id.go_thongtin).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Learn Chinese", ((TextView) info.findViewById(R.id.info_name)).getText().toString());
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.info_version)).getText().toString());

		menu.findViewById(R.id.go_danhgia).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=telvadex.learnchinese", rate.getDataString());

		menu.findViewById(R.id.go_chiase).performClick();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// The share screen starts a wrapper intent holding the plain-text send, then finishes
		// itself.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=telvadex.learnchinese"));
		assertTrue(share.isFinishing());

		menu.findViewById(R.id.go_phanhoi).performClick();
		// Feedback goes through a chooser wrapping a mailto send.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Learn Chinese - Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.findViewById(R.id.close).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void rateWithoutStoreAppOpensBrowser() {
		String page = "http://play.google.com/store/apps/details?id=telvadex.learnchinese";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser.example";
		browser.activityInfo.name = "Browser";
		// Only the web page resolves to an app; the market link has no handler.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		MainActivity home = home();
		// With this on, starting an intent nothing resolves throws, so the rate choice must fall
		// back to the web page.
		shadowOf(app).checkActivities(true);
		settings(home).findViewById(R.id.go_danhgia).performClick();
		assertEquals(page, shadowOf(home).getNextStartedActivity().getDataString());
	}
}
