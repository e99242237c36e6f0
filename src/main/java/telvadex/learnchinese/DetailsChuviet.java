/*
 * Shows one Chinese-character entry in a WebView, taking a ChuvietModel from the intent extra
 * "data". onCreate logs the visit, shows the banner and hides the favorite icon from the shared
 * layout. It then merges the entry's HTML into khuonHtmlPhone and loads the result. Going back
 * calls MainActivity.loadQCFull() before the screen closes.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.models.ChuvietModel;

public class DetailsChuviet extends Activity
{

	/**
	 * "%@" marks where the entry body goes; the CSS caps images at 350px and sets text to 18px.
	 */
	String khuonHtmlPhone ="<html><head><style type='text/css'>body {content: \"\";position: absolute;z-index: -1;top:0;bottom:0;left:0;right:0;}img{max-width:350px;align:center;display:block;margin:0 auto;}table img {max-width: 350px;align:center;}td {text-align:center;}div {font-size: 18px;}span {font-size: 18px;}</style></head>"
		+"<body style=\"text-align:justify; font-size: 18px;\">%@</body></html>";
	
	String DOMAIN = "http://203.0.113.10:84/appthtt/";
	@Override
	public void onBackPressed()
	{
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_webview);
		//Theo doi
		AppController.sendAnalytics("DetailsChuViet","V\u00e0o trang xem chi ti\u1ebft ch\u1eef vi\u1ebft");
		
		MainActivity.HienThiQCBanner(this);
		TextView title = (TextView) findViewById(R.id.toolbar_text);
		
		title.setSelected(true);
		title.setTextColor(Color.parseColor("#ffffff"));
		WebView wv = (WebView) findViewById(R.id.webview);
		findViewById(R.id.toolbar_addyeuthich).setVisibility(View.GONE);
		// The intent must carry a non-null "data" extra, since getContent() is called on it
		// without a check.
		ChuvietModel data = (ChuvietModel)getIntent().getSerializableExtra("data");
		String body =  data.getContent();
		// Adds DOMAIN before each single-quoted src so relative image paths become absolute, e.g.
		// src='a.png' becomes src='<DOMAIN>a.png'. The page loads with an empty base URL, which
		// leaves nothing else to resolve them against.
		body = body.replace("src='",  "src='"+ DOMAIN);
		body =body.replace("style=\"font-size: 12px;", "");
		khuonHtmlPhone =khuonHtmlPhone.replace("%@", body);
		
		title.setText("Chinese Character");
		
		wv.loadDataWithBaseURL("", khuonHtmlPhone, "text/html", "UTF-8", "");
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);
	}
}
