package app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions of the settings menu: rate the app, send feedback.
 */
public class Thongtin {
	/**
	 * The mailto recipient of sendFeedbackEmail; not final, so code in app.common can change it
	 * before a send.
	 */
	static String EMAIL_FEEDBACK = "feedback@app.example";

	/**
	 * Opens the app's page in the store app, or in the browser when no store app is installed.
	 */
	public static void rateapp(Activity activity) {
		String goi = activity.getPackageName();
		// The same package id goes into both URIs, so the store app and the web page show one
		// listing.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + goi)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=" + goi)));
		}
	}

	/**
	 * Opens a mail to the feedback address, the subject naming the app. The chooser keeps a
	 * device without a mail app from crashing.
	 */
	public static void sendFeedbackEmail(Activity activity) {
		String tenApp = activity.getApplicationInfo()
				.loadLabel(activity.getPackageManager()).toString();
		// ACTION_SENDTO with a mailto: URI offers only mail apps. The subject goes in as an extra.
		Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
				+ EMAIL_FEEDBACK));
		in.putExtra(Intent.EXTRA_SUBJECT, tenApp + " - Feedback");
		activity.startActivity(Intent.createChooser(in, "Send feedback"));
	}
}
