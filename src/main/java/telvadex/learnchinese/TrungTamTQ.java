/*
 * Shows a page bundled in the app's assets in a web view under a fixed toolbar title, logs the
 * visit and shows a banner ad. Going back triggers the full-screen ad load before the screen
 * closes.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class TrungTamTQ extends Activity {
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trungtam_tq);
		AppController.sendAnalytics("TrungTamTQ","Vào trang trung tâm dạy tiếng Trung");	
		MainActivity.HienThiQCBanner(this);
		TextView toolbarText=(TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Trung tâm tiếng Trung");
		WebView wv=(WebView) findViewById(R.id.webview);
		wv.loadUrl("file:///android_asset/TrungTamTiengTrung.htm");
	}



}
