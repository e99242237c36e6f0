/*
 * Fills the information screen with the toolbar title, the app name from resources, the installed
 * version and a fixed description. It first shows the banner and sends one analytics event.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Information: the app's name, version and a short description.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		MainActivity.HienThiQCBanner(this);
		AppController.sendAnalytics("InfoActivity", "Vào trang thông tin");

		((TextView) findViewById(R.id.toolbarchung_text)).setText("Information");
		((TextView) findViewById(R.id.info_name)).setText(getString(R.string.app_name));

		// Stays empty if the package lookup fails, so the label then reads just "Version ".
		String version = "";
		try {
			// Flag 0 asks for no extra package details, and only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.info_version)).setText("Version " + version);

		((TextView) findViewById(R.id.info_description)).setText(
				"Learn Chinese from the basics to advanced level: pronunciation, characters, grammar "
				+ "and classes; idioms, daily conversations with audio, songs, videos and slangs; "
				+ "Chinese culture, arts, food, poems, tongue-twisters, world heritage sites and the "
				+ "weather. Keep your favourite lessons and phrases to read them again.");
	}
}
