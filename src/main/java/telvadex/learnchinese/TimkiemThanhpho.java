package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.models.TPChinaModel;
import app.utils.MyEffect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A city anywhere in the world by the name typed. It goes back to the caller as RESULT_OK with a
 * TPChinaModel in "city"; its toado is the name itself, URL-encoded, which the weather feed takes
 * as q.
 */
public class TimkiemThanhpho extends Activity {
	EditText edtThanhpho;

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timkiem_thanhpho);
		MainActivity.HienThiQCBanner(this);
		AppController.sendAnalytics("TimkiemThanhpho", "Vào trang tìm kiếm thành phố");

		((TextView) findViewById(R.id.toolbarchung_text)).setText("Search city");
		edtThanhpho = (EditText) findViewById(R.id.timkiem_thanhpho_edit);

		findViewById(R.id.timkiem_thanhpho_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				// Trimmed, so input made only of spaces counts as empty and a name never carries
				// outer blanks.
				String name = edtThanhpho.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(getApplicationContext(), "Please enter a city name", Toast.LENGTH_SHORT).show();
					return;
				}
				TPChinaModel model = new TPChinaModel();
				model.setName(name);
				// For example, "New York" becomes "New+York"; URLEncoder writes a space as +.
				try {
					// The weather screen puts toado into its URL as it is, so spaces must be encoded.
					model.setToado(URLEncoder.encode(name, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this raw-name
					// fallback is not expected to run.
					model.setToado(name);
				}
				// The intent that started this screen is sent back as the result, so the caller
				// also gets back any extras it sent.
				Intent in = getIntent();
				in.putExtra("city", model);
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
	}
}
