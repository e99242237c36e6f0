/*
 * Presents a fixed two-entry menu and opens one of two screens depending on the tapped row.
 * onCreate builds the labels in code and shows them through AdapterLv, and the item listener maps
 * position 0 to ChuyenThanhNgu and position 1 to TuDienThanhNgu, calling MainActivity.loadQCFull()
 * after either start. Back presses also call loadQCFull before finishing.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ThanhNguActivity extends Activity {
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttnc_thanhngu);
		AppController.sendAnalytics("ThanhNgu", "Vào menu thành ngữ");
		MainActivity.HienThiQCBanner(this);
		ListView lv = (ListView)findViewById(R.id.thanhngu_lv);
		TextView title = (TextView) findViewById(R.id.toolbarchung_text);
		title.setText("Chinese Idiom");
		// The switch below depends on this order: the first label leads to ChuyenThanhNgu, the
		// second to TuDienThanhNgu.
		List<String> models = new ArrayList<String>();
		models.add("Chinese Idiom Story");
		models.add("Chinese Idiom");
		final AdapterLv adapter = new AdapterLv(R.layout.item_thanhngu, models);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 0 and 1 exist, so every tap matches a case.
				switch (position) {
				case 0:
					Intent in1 = new Intent(getApplicationContext(),
							ChuyenThanhNgu.class);
					startActivity(in1);
					MainActivity.loadQCFull();
					break;
				case 1:
					Intent in2 = new Intent(getApplicationContext(), TuDienThanhNgu.class);
					startActivity(in2);
					MainActivity.loadQCFull();
					break;
				}
			}
		});
	}

	public class AdapterLv extends ArrayAdapter<String> {

		/** The layout id. */
		int layoutId;
		/** The list datas. */
		List<String> listDatas;
		/**
		 * Instantiates a new adapter lv.
		 * 
		 * @param layoutId
		 *            the layout id
		 * @param listDatas
		 *            the list datas
		 */
		public AdapterLv(int layoutId, List<String> listDatas) {
			// The superclass gets the application context, but getView inflates rows with the
			// activity's own inflater.
			super(ThanhNguActivity.this.getApplicationContext(), layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String model = listDatas.get(position);

			View row = convertView;
			// Recycled rows skip inflation, but the TextView is looked up again on every call
			// since no holder is kept.
			if (row == null) {
				LayoutInflater inflater = ThanhNguActivity.this.getLayoutInflater();

				row = inflater.inflate(layoutId, parent, false);
			}
			TextView txt = (TextView) row.findViewById(R.id.txt_thanhngu);
			txt.setText(model);
			return row;
		}
	}
}
