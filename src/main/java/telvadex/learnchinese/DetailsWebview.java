/*
 * Shows one article, a RowDataText from the intent extra "data", in a WebView and lets the toolbar
 * icon toggle it as a favorite. onCreate builds the page from an HTML template and reads the
 * extras "type", "datatype" and "index". By datatype, it wires the icon to one of two stores. For
 * the five listed categories that is MySQLiteYeuthichDacBiet, checked by datatype and index. For
 * any other datatype it is MySQLiteYeuthich, checked by title. Going back calls
 * MainActivity.loadQCFull() and returns result code 1 with the starting intent.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.RowDataText;
import app.utils.MySQLiteYeuthich;
import app.utils.MySQLiteYeuthichDacBiet;

public class DetailsWebview extends Activity {

	/**
	 * Adds 1px black borders on collapsed tables to the shared CSS; "%@" is replaced by the
	 * article body.
	 */
	String khuonHtmlPhone = "<html><head><style type='text/css'> table {border-collapse: collapse;}"
		+" table, th, td {border: 1px solid black;} body {content: \"\";position: absolute;z-index: -1;top:0;bottom:0;left:0;right:0;}img{max-width:350px;align:center;display:block;margin:0 auto;}table img {max-width: 350px;align:center;}td {text-align:center;}div {font-size: 18px;}span {font-size: 18px;}</style></head>"
			+ "<body style=\"text-align:justify; font-size: 18px;\">%@</body></html>";
	/**
	 * These fields are set in onCreate and read later by the click listeners, which is why they
	 * are not locals.
	 */
	RowDataText data;
	ImageView ivToolbarThich;
	int type,datatype,index;
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		// Set before super.onBackPressed() finishes the screen, so the caller receives result code 1.
		setResult(1,getIntent());
		super.onBackPressed();
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_webview);
		MainActivity.HienThiQCBanner(this);
		TextView title = (TextView) findViewById(R.id.toolbar_text);
		title.setSelected(true);
		title.setTextColor(Color.parseColor("#ffffff"));
		WebView wv = (WebView) findViewById(R.id.webview);
		data = (RowDataText) getIntent().getSerializableExtra("data");
		String body = data.getkContent();
		// Adds RowDataText.DOMAIN before double-quoted src values so relative images load despite
		// the empty base URL given to loadDataWithBaseURL.
		body = body.replace("src=\"",
				"src=\"" + RowDataText.DOMAIN);
		body = body.replace("style=\"font-size: 12px;", "");
		khuonHtmlPhone = khuonHtmlPhone.replace("%@", body);

		title.setText(data.getkName());

		wv.loadDataWithBaseURL("", khuonHtmlPhone, "text/html", "UTF-8", "");
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);

		// Xu ly yeu thich

		ivToolbarThich = (ImageView) findViewById(R.id.toolbar_addyeuthich);
		// So sanh de xu ly khi xem chi tiet -> Yeu thich
		 type = getIntent().getIntExtra("type", 0);
		
		// A missing datatype gives -3 and a missing index -1; type defaults to 0 and is only
		// handed on to the insert calls.
		datatype = getIntent().getIntExtra("datatype", -3);
		
		index = getIntent().getIntExtra("index", -1);
		// Data types whose favorites are stored by type and index
		switch (datatype) 
		{
			case DataText.CATID_CHUVIET_BAIVIET:
			case DataText.CATID_CULTURE:
			case DataText.CATID_WORLD:
			case DataText.CATID_ART:
			case DataText.CATID_FOOD:
				XulyvoiDulieuDacbiet();
				break;
	
			default:
				XulyvoiDulieuThuong();
				break;
		}
	}

	/**
	 * The check and the removal are passed only data.getkName(), so the icon state at start
	 * depends on the title alone, not on type.
	 */
	void XulyvoiDulieuThuong() {
		// Them data
		if (MySQLiteYeuthich.KiemTraDathichTheoTieuDe(this, data.getkName())) {
			// Da Thich
			ivToolbarThich.setImageResource(R.drawable.thich);
		} else {
			// Bo thich
			ivToolbarThich.setImageResource(R.drawable.bothich);
		}

		ivToolbarThich.setOnClickListener(new OnClickListener() {
			// Each click queries the store again instead of keeping a flag, so the icon follows
			// what is stored. Removing sets bothich, while inserting with type and the whole row
			// sets thich. Both show a short toast centered on screen.
			public void onClick(View v) {
				// Kiem tra da thich chua
				if (MySQLiteYeuthich.KiemTraDathichTheoTieuDe(
						DetailsWebview.this, data.getkName())) {
					// Da thich -> xoa data yeu thich
					MySQLiteYeuthich.removeFromYeuthichTheoTieude(
							DetailsWebview.this, data.getkName());
					ivToolbarThich.setImageResource(R.drawable.bothich);
					Toast t = Toast.makeText(getApplicationContext(),
							"Removed from favorite", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {
					// Chua thich-> Them data yeu thich
					MySQLiteYeuthich.insertYeuthich(DetailsWebview.this,
							type, data);
					ivToolbarThich.setImageResource(R.drawable.thich);
					Toast t = Toast.makeText(getApplicationContext(),
							"Favorited", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}

			}
		});
	}

	/**
	 * The check here is passed datatype and index. The insert is passed type, datatype, index and
	 * the title, and the removal is passed only the title.
	 */
	void XulyvoiDulieuDacbiet() {
		// Kiem tra da thich chua
		if (MySQLiteYeuthichDacBiet.KiemTraDathich(this,
				datatype,index)) {
			// Da Thich
			ivToolbarThich.setImageResource(R.drawable.thich);
		} else {
			// Bo thich
			ivToolbarThich.setImageResource(R.drawable.bothich);
		}

		ivToolbarThich.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (MySQLiteYeuthichDacBiet.KiemTraDathich(
						DetailsWebview.this, datatype,index)) {
					// Da thich -> xoa data yeu thich
					MySQLiteYeuthichDacBiet.removeFromYeuthich(
							DetailsWebview.this, data.getkName());
					ivToolbarThich.setImageResource(R.drawable.bothich);
					Toast t = Toast.makeText(getApplicationContext(),
							"Removed from favorite", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {
					// Chua thich-> Them data yeu thich
					
					ivToolbarThich.setImageResource(R.drawable.thich);
					Toast t = Toast.makeText(getApplicationContext(),
							"Favorited", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					// Here the insert runs after the icon and toast are updated, while the
					// title-keyed path inserts first.
					MySQLiteYeuthichDacBiet.insertYeuthich(
							DetailsWebview.this, type,datatype,index,data.getkName());
				}
			}
		});
	}

}
