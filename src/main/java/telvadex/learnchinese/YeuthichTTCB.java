/*
 * Lists the favorites stored under the number 1, merging rows from MySQLiteYeuthichDacBiet and
 * then MySQLiteYeuthich into datas, which AdapterLv draws. A row tap opens DetailsWebview for a
 * result, and onActivityResult reloads datas in the same order afterwards. A row's delete icon
 * removes one favorite; the confirm dialog in HoiDeXoa removes all of them. Both paths clear the
 * tables before the in-memory list.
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

public class YeuthichTTCB extends Activity{
	AdapterLv adapter;
	/**
	 * Shared with the adapter as its backing list. Positions in click and delete handlers index
	 * into it.
	 */
	ArrayList<RowDataText> datas = new ArrayList<RowDataText>();
	public boolean mIsScrolling = false;
	/**
	 * Reused from RetainCache when a cache was already built, instead of making a new one per
	 * instance.
	 */
	public Cache mCache;
	View xoatoanbo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		datas.clear();
		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 1));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 1));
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

		AppController.sendAnalytics("YeuthichNangcao", "Tiếng Trung cơ bản -> Favorite");

		TaoCache();

		((TextView)findViewById(R.id.toolbarchung_text)).setText("Favorite");

		ListView lv = (ListView)findViewById(R.id.yeuthich_ttcb_lv);

		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 1));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 1));

		adapter = new AdapterLv(this, R.layout.item_lv_yeuthich, datas);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lookup below compares names ignoring case and stops at the first match. For
				// example, a match at index 4 of chuviet_baivietModels adds CATID_CHUVIET_BAIVIET
				// and 4. With no match, only data and type 1 are sent.
				Intent in = new Intent(getApplicationContext(), DetailsWebview.class);
				RowDataText data = datas.get(position);

				in.putExtra("data", data);
				in.putExtra("type", 1);

				int i;
				for (i = 0; i < DataText.chuviet_baivietModels.size(); i++) {
					String title = DataText.chuviet_baivietModels.get(i).getkName();
					if (title.compareToIgnoreCase(data.getkName()) == 0) {
						in.putExtra("datatype", DataText.CATID_CHUVIET_BAIVIET);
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
		// Dismissing by back or outside tap deletes nothing.
		builder1.setCancelable(true);

		//Nhấn YES
		builder1.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The number 1 here matches the one used for loading, so only this screen's
				// favorites are removed.
				MySQLiteYeuthichDacBiet.XoaToanBo(getApplicationContext(), 1);
				MySQLiteYeuthich.XoaToanBo(getApplicationContext(), 1);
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
		// Memory class times 1024*1024, divided by 8: a class of 128 gives 16,777,216. The value
		// only matters on first creation.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 100, 100);
			c.mRetainedCache = mCache;
		}
	}

	/**
	 * Its listDatas is the activity's datas, so removals there are what getView sees.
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

			// Only a null convertView is inflated; recycled rows keep old content until the
			// setters below run.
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
										Common.EN_ACTIVITY.YEUTHICH_TTCB);

			//Xóa favorite
			ImageView delete = (ImageView)row.findViewById(R.id.itemlv_delete);
			// Replaced on each bind, so it uses this bind's position and model.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					MyEffect.playClickedEffect(v);
					// Deleted from both tables by name, since merged rows may come from either.
					MySQLiteYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(), model.getkName());
					MySQLiteYeuthichDacBiet.removeFromYeuthich(getApplicationContext(), model.getkName());

					Toast t = Toast.makeText(getApplicationContext(), "Removed from favorite", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();

					// Position comes from bind time. Notifying rebinds the remaining rows with
					// updated positions.
					datas.remove(position);
					adapter.notifyDataSetChanged();
					if(datas.size() == 0) xoatoanbo.setVisibility(View.GONE);
				}
			});

			return row;
		}

	}
}
