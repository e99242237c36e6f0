/*
 * Shows a bundled HTML asset in a WebView behind a ProgressDialog that the WebViewClient dismisses
 * once the page finishes loading; back presses call MainActivity.loadQCFull() first.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ThanhNgu942 extends Activity {
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanhngu942);
		AppController.sendAnalytics("ThanhNgu942", "Vào trang 942 câu thành ngữ");
		MainActivity.HienThiQCBanner(this);
		TextView title = (TextView) findViewById(R.id.toolbarchung_text);
		title.setText("942 câu thành ngữ");
		// The dialog is final so the WebViewClient callback can capture and dismiss it.
		final ProgressDialog p = new ProgressDialog(ThanhNgu942.this);
		p.setMessage("Loading data");
		p.show();
		WebView wv = (WebView)findViewById(R.id.webview);
		wv.loadUrl("file:///android_asset/ThanhNguTrungViet.htm");
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				p.dismiss();
			}
		});
	}
}
