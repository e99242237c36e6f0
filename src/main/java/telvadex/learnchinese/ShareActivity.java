/*
 * Sends the store link as plain text, with the app name as subject, through the system share
 * chooser. It then finishes at once, so no screen of its own stays behind, and no layout is ever
 * set.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Share: offers the app's store link through the system chooser, then closes.
 */
public class ShareActivity extends Activity {
	String link = "http://play.google.com/store/apps/details?id=telvadex.learnchinese";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppController.sendAnalytics("ShareActivity", "Chia sẻ ứng dụng");

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		send.putExtra(Intent.EXTRA_TEXT, link);
		startActivity(Intent.createChooser(send, "Share via"));
		finish();
	}
}
