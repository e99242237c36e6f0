/*
 * On process start this Application records itself as the singleton and sets up one Google
 * Analytics tracker. Exception reporting and advertising-ID collection are on, and automatic
 * activity tracking is off. Screens report visits through the static sendAnalytics.
 */
package telvadex.learnchinese;

import android.app.Application;

import app.utils.Common;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

        //google analytics
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(Common.KEY_GA);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(false);

	}

	/**
	 * Sets the screen name, then sends a "ui" event with msg as the action and a fixed "settings"
	 * label. The tracker is null until onCreate has run.
	 */
	public static void sendAnalytics(String activityName, String msg) {
        tracker.setScreenName(activityName);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui")
                .setAction(msg)
                .setLabel("settings")
                .build());
    }

	public static synchronized AppController getInstance() {
		return mInstance;
	}
}
