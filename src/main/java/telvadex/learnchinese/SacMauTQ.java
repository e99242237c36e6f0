/*
 * Screen with the same list, cache and scroll-flag machinery as ListDataTextActivity, but bound to
 * one fixed list instead of choosing it from an intent extra. onCreate reports the visit, calls
 * MainActivity.HienThiQCBanner, sets up the retained Cache and only then builds AdapterLv, whose
 * getView reads mCache and mIsScrolling from the activity. onScrollStateChanged keeps mIsScrolling
 * true during a fling, and getView forwards it to Cache.loadAnh with each row's thumbnail. Back
 * presses and row taps also call MainActivity.loadQCFull().
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowDataText;
import app.utils.Common;

import java.util.List;

/**
 * Lists the DataText.culture entries and opens each one in DetailsWebview with the fixed category
 * id DataText.CATID_CULTURE.
 */
public class SacMauTQ extends Activity implements AbsListView.OnScrollListener {
	AdapterLv adapter;
	public Cache mCache;
	public boolean mIsScrolling = false;
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed finishes the activity.
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sacmautq);

		AppController.sendAnalytics("SacMauTQ", "Vào trang Sắc màu TQ");
		MainActivity.HienThiQCBanner(this);
		// Must precede the adapter so mCache is set when the first rows are bound; getView still
		// skips thumbnails if it is null.
		TaoCache();
		TextView title = (TextView) findViewById(R.id.toolbarchung_text);

		title.setText("Chinese Culture");

		ListView lv = (ListView)findViewById(R.id.sacmautq_lv);
		adapter = new AdapterLv(SacMauTQ.this, R.layout.item_lv,
				DataText.culture);

		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getApplicationContext(),
						DetailsWebview.class);
				in.putExtra("data", DataText.culture.get(position));
				// "type" is always 3 and "datatype" always the culture id, since this screen has
				// one category.
				in.putExtra("type", 3);
				in.putExtra("datatype", DataText.CATID_CULTURE);
				in.putExtra("index", position);

				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		final int myID = R.id.sacmautq_lv;

		// Only the culture list (id sacmautq_lv) updates the fling flag; every other state
		// change clears it.
		if (view.getId() == myID) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	/**
	 * Cache size is one eighth of the memory class in bytes, e.g. a class of 128 gives 1024 * 1024
	 * * 128 / 8 = 16777216.
	 */
	void TaoCache() {
		// Memory cache management
		final int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// Occupy 1/8 of the memory class with the cache
		final int cacheSize = 1024 * 1024 * memClass / 8;
		// Retaining objects when the configuration change
		final RetainCache c = RetainCache.getOrCreateRetainableCache();
		// A Cache already stored in RetainCache is reused across activity recreation; a new one is
		// created and stored only when the holder has none.
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 100, 100);
			c.mRetainedCache = mCache;
		}
	}
	/**
	 * Inner class, so getView sees this activity's current mCache and mIsScrolling.
	 */
	class AdapterLv extends ArrayAdapter<RowDataText> {
		Activity ctx;
		/** The layout id. */
		int layoutId;
		/** The list datas. */
		List<RowDataText> listDatas;
		/**
		 * Instantiates a new adapter lv.
		 * 
		 * @param context
		 *            the context
		 * @param layoutId
		 *            the layout id
		 * @param listDatas
		 *            the list datas
		 */
		public AdapterLv(Activity context, int layoutId,
				List<RowDataText> listDatas) {
			super(context, layoutId, listDatas);
			this.ctx = context;
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowDataText model = listDatas.get(position);

			View row = convertView;
			ViewHolder holder = null;
			// convertView is null only when the list has no row to recycle; then the row is
			// inflated and its ViewHolder saved as the tag, otherwise the tag supplies the cached
			// views.
			if (row == null) {
				LayoutInflater inflater = ctx.getLayoutInflater();

				row = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.mTextView.setText(model.getkName());
			if (mCache != null) {
				 mCache.loadAnh(ctx, model.getkThumb(), holder.mImageView, mIsScrolling, Common.EN_ACTIVITY.SACMAU_TQ);
			}
			
			return row;
		}

		private class ViewHolder {
			private TextView mTextView;
			private ImageView mImageView;

			private ViewHolder(View base) {
				mTextView = (TextView) base.findViewById(R.id.itemlv_text);
				mImageView = (ImageView) base.findViewById(R.id.itemlv_icon);
			}
		}
	}
}
