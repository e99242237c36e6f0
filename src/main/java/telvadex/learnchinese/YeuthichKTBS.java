/*
 * Shows the favorites stored under the number 3, reading rows from MySQLiteYeuthichDacBiet and
 * then MySQLiteYeuthich into one list, datas, which the inner AdapterLv draws. Tapping a row opens
 * DetailsWebview for a result, and onActivityResult then rebuilds datas in the same table order.
 * Rows are removed one at a time from the adapter's delete icon, or all at once through the
 * confirm dialog in HoiDeXoa. Each removal path deletes from both tables and then from datas, so
 * the screen and the stored favorites stay in step.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.RowDataText;
import app.utils.Common;
import app.utils.MyEffect;
import app.utils.MySQLiteYeuthich;
import app.utils.MySQLiteYeuthichDacBiet;

import java.util.ArrayList;

public class YeuthichKTBS extends Activity{
	AdapterLv adapter;
	View xoatoanbo;
	/**
	 * Display order is DacBiet rows first, then the others. Click and delete handlers index into
	 * this list by position.
	 */
	ArrayList<RowDataText> datas = new ArrayList<RowDataText>();
	public boolean mIsScrolling = false;
	/**
	 * Taken from RetainCache, so a later instance of this screen reuses the cache built first.
	 */
	public Cache mCache;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		datas.clear();
		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 3));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 3));
		adapter.notifyDataSetChanged();
		if(datas.size() == 0) xoatoanbo.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeuthich_ttcb);

		MainActivity.HienThiQCBanner(this);

		AppController.sendAnalytics("YeuthichKTBS", "Kiến thức bổ sung -> Favorite");

		TaoCache();

		((TextView)findViewById(R.id.toolbarchung_text)).setText("Favorite");

		ListView lv = (ListView)findViewById(R.id.yeuthich_ttcb_lv);

		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 3));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 3));

		adapter = new AdapterLv(this, R.layout.item_lv_yeuthich, datas);
		lv.setAdapter(adapter);


		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each lookup below compares names ignoring case and breaks at its first match,
				// but the next lookup still runs. A name found in several lists therefore keeps
				// the last list's values: a match at theArt index 2 and culture index 5 sends
				// CATID_CULTURE and 5. With no match, only data and type are sent.
				Intent in = new Intent(getApplicationContext(), DetailsWebview.class);
				RowDataText data = datas.get(position);
				in.putExtra("data", data);
				in.putExtra("type", 3);

				int i;
				String title;

				for(i=0; i<DataText.theArt.size(); i++) {
					title = DataText.theArt.get(i).getkName();
					if (title.compareToIgnoreCase(data.getkName()) == 0) {
						in.putExtra("datatype", DataText.CATID_ART);
						in.putExtra("index", i);
						break;
					}
				}
				for(i=0; i<DataText.food.size(); i++) {
					title = DataText.food.get(i).getkName();
					if (title.compareToIgnoreCase(data.getkName()) == 0) {
						in.putExtra("datatype", DataText.CATID_FOOD);
						in.putExtra("index", i);
						break;
					}
				}
				for(i=0; i<DataText.worldHeritage.size(); i++) {
					title = DataText.worldHeritage.get(i).getkName();
					if (title.compareToIgnoreCase(data.getkName()) == 0) {
						in.putExtra("datatype", DataText.CATID_WORLD);
						in.putExtra("index", i);
						break;
					}
				}
				for(i=0; i<DataText.culture.size(); i++) {
					title = DataText.culture.get(i).getkName();
					if (title.compareToIgnoreCase(data.getkName()) == 0) {
						in.putExtra("datatype", DataText.CATID_CULTURE);
						in.putExtra("index", i);
						break;
					}
				}

				startActivityForResult(in, 1);
			}
		});

		XulyXoaToanBo();
	}

	void XulyXoaToanBo()
	{
		xoatoanbo = findViewById(R.id.yeuthich_deleteall);
		xoatoanbo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				HoiDeXoa();
			}
		});
		// Hidden here for an empty list, and again when a row delete or a reload empties it.
		if(datas.size() == 0)
		{
			xoatoanbo.setVisibility(View.GONE);
		}
	}

	void HoiDeXoa() {
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

		String title = "Delete";
		String messs = "Delete all?";
		String yes = "Yes";
		String no = "No";

		builder1.setTitle(title);
		builder1.setMessage(messs);
		// Back or a tap outside closes the dialog without deleting anything.
		builder1.setCancelable(true);

		//Nhấn YES
		builder1.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Both tables are emptied for number 3 before the in-memory list, so the next
				// reload has nothing to bring back.
				MySQLiteYeuthichDacBiet.XoaToanBo(getApplicationContext(), 3);
				MySQLiteYeuthich.XoaToanBo(getApplicationContext(), 3);
				datas.clear();
				adapter.notifyDataSetChanged();

				xoatoanbo.setVisibility(View.GONE);

			}
		});

		//Nhấn NO
		builder1.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert11 = builder1.create();

		alert11.show();
	}

	void TaoCache()
	{
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the memory class, scaled by 1024*1024: a memory class of 64 gives
		// 1024*1024*64/8 = 8,388,608. The value is used only when no retained cache exists yet.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 100, 100);
			c.mRetainedCache = mCache;
		}
	}

	/**
	 * Binds each favorite's name, thumbnail and delete icon. listDatas is the same list as datas.
	 */
	class AdapterLv extends ArrayAdapter<RowDataText>
	{
		Activity ctx;
		int layoutId;
		ArrayList<RowDataText> listDatas;

		public AdapterLv(Activity context, int layoutId, ArrayList<RowDataText> listDatas)
		{
			super(context, layoutId, listDatas);
			this.ctx = context;
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final RowDataText model;
			model = this.listDatas.get(position);

			// A recycled row is reused when one is offered, so every view in it must be set again
			// below.
			View row = convertView;
			if (row == null)
			{
				LayoutInflater inflater = ctx.getLayoutInflater();
				row = inflater.inflate(layoutId, parent, false);
			}
			TextView mTextView = (TextView) row.findViewById(R.id.itemlv_text);
			ImageView mImageView = (ImageView)row.findViewById(R.id.itemlv_icon);

			mTextView.setText(model.getkName());
			if(mCache!=null)mCache.loadAnh(ctx, model.getkThumb(), mImageView, mIsScrolling,
										Common.EN_ACTIVITY.YEUTHICH_KTBS);

			//Xóa favorite
			ImageView delete = (ImageView)row.findViewById(R.id.itemlv_delete);
			// Set on every bind, so the listener holds this bind's position and model, not those
			// of the row's earlier use.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MyEffect.playClickedEffect(v);

					// Removed from both tables by name, since the row may have come from either.
					MySQLiteYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(), model.getkName());
					MySQLiteYeuthichDacBiet.removeFromYeuthich(getApplicationContext(), model.getkName());

					Toast t = Toast.makeText(getApplicationContext(), "Removed from favorite", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();

					// Removes by the position captured at bind time. The notify then rebinds the
					// later rows with their shifted positions.
					datas.remove(position);
					adapter.notifyDataSetChanged();
					if(datas.size() == 0) xoatoanbo.setVisibility(View.GONE);
				}
			});

			return row;
		}

	}
}
