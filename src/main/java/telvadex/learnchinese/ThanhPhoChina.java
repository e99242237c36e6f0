/*
 * Shows the list of Chinese cities read from a local database and sends the chosen city back to
 * the activity that started this one, as a "city" extra on a RESULT_OK intent. Tapping a row
 * finishes with that row's model. The toolbar button opens a search screen for a result, and
 * onActivityResult passes on the city that screen returns, using the same key and result code. The
 * full-screen ad load is triggered on back, on a pick and on opening search.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.TPChinaModel;
import app.utils.DbTinhThanhTau;
import app.utils.MyEffect;

import java.util.ArrayList;
import java.util.List;

public class ThanhPhoChina extends Activity{
	TextView title;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is passed on; a cancelled search leaves this list open. The
		// intent that started this activity is reused as the result intent.
		if (resultCode==Activity.RESULT_OK) {
			TPChinaModel model=(TPChinaModel) data.getSerializableExtra("city");
			Intent in=getIntent();
			in.putExtra("city",model);
			setResult(Activity.RESULT_OK,in);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Default back handling finishes with no result set, so the caller receives
		// RESULT_CANCELED and no city.
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanhpho_china);
		AppController.sendAnalytics("ThanhPhoChina","Vào xem danh sách thành phố China");	
		MainActivity.HienThiQCBanner(this);
		title=(TextView) findViewById(R.id.toolbar_text);
		title.setText("Choose city");
		ListView lv=(ListView) findViewById(R.id.thanhpho_china_lv);		
		// The adapter and the click listener index this same list, so a list position maps
		// directly to its model.
		List<TPChinaModel> models=new ArrayList<TPChinaModel>();
		DbTinhThanhTau db=new DbTinhThanhTau(getApplicationContext());
		models.addAll(db.queryDb());
		AdapterLv adapter=new AdapterLv(R.layout.item_thanhngu,models);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in=getIntent();
				// No header views are added to the list view, so the clicked position is also the
				// index into models.
				in.putExtra("city",models.get(position));
				setResult(Activity.RESULT_OK,in);
				finish();
				// finish() only schedules the close, so this call still runs afterwards.
				MainActivity.loadQCFull();
			}
		});
		ImageView toolbarTimkiem=(ImageView) findViewById(R.id.toolbar_thanhpho_china);
		toolbarTimkiem.setImageResource(R.drawable.btn_world);
		toolbarTimkiem.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				Intent in=new Intent(getApplicationContext(),TimkiemThanhpho.class);
				// onActivityResult does not check the request code, so any RESULT_OK reply
				// carrying a "city" extra is passed on.
				startActivityForResult(in, 1);
				MainActivity.loadQCFull();
			}
		});
		

	}
	/**
	 * Shows only each city's name, in the item layout shared with the idiom list.
	 */
	private class AdapterLv extends ArrayAdapter<TPChinaModel>{
		int layoutId;
		List<TPChinaModel> listDatas;
		public AdapterLv(int layoutId, List<TPChinaModel> listDatas) {
			super(getApplicationContext(), layoutId, listDatas);
			this.layoutId=layoutId;
			this.listDatas=listDatas;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TPChinaModel model=listDatas.get(position);
			View row=convertView;
			// A layout is inflated only when the list offers no recycled row; recycled rows just
			// get new text.
			if (row==null) {
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(layoutId, parent, false);
			}

			TextView txt=(TextView) row.findViewById(R.id.txt_thanhngu);
			txt.setText(model.getName());
			return row;
		}

	}


}
