/*
 * Lists idiom stories from DataText.chuyenthanhnguModels, each row showing a title and a thumbnail
 * loaded through a Cache kept in a RetainCache holder, so a later activity instance reuses it
 * instead of building a new one. The activity watches its own list's scroll state and hands the
 * resulting fling flag to each thumbnail load. Tapping a row opens DetailsWebview with the story,
 * its category id and its position in the list.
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

public class ChuyenThanhNgu extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Set in TaoCache before the adapter exists; getView skips thumbnail loading while it is null.
	 */
	public Cache mCache;
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	
	/**
	 * True only while the idiom list is flinging; getView reads it when a row is bound.
	 */
	public boolean mIsScrolling = false;
	AdapterLv adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuyenthanhngu);
		AppController.sendAnalytics("ChuyenThanhNgu", "Vào trang danh sách chuyện thành ngữ");
		
		MainActivity.HienThiQCBanner(this);
		
		TaoCache();
		
		TextView toolbarText = (TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Chinese Idiom Story");
		
		ListView lv = (ListView) findViewById(R.id.chuyenthanhngu_lv);
		adapter = new AdapterLv(ChuyenThanhNgu.this, R.layout.item_lv, DataText.chuyenthanhnguModels);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v,
					int position, long id) {
				Intent in = new Intent(getApplicationContext(), DetailsWebview.class);
				in.putExtra("data", DataText.chuyenthanhnguModels.get(position));
				in.putExtra("type", 2); //list bài viết
				in.putExtra("datatype", DataText.CATID_CAUCHUYEN_THANHNGU); //type dữ liệu
				in.putExtra("index", position);  //index trong <<list bài viết>> của <datatype>
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idiom list (id chuyenthanhngu_lv) updates the flag. It is set during a fling,
		// and mIsScrolling is then passed to the cache loader.
		if (view.getId() == R.id.chuyenthanhngu_lv) {
			if(scrollState == SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				mIsScrolling = false;
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	void TaoCache() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
        // One eighth of the memory class in bytes. Example: a memory class of 64 gives 1024 * 1024
        // * 64 / 8 = 8388608 bytes.
        final int cacheSize = 1024 * 1024 * memoryClass / 8;
        
        RetainCache retainCache = RetainCache.getOrCreateRetainableCache();
        mCache = retainCache.mRetainedCache;
		
		// A cache already in the retain holder is reused and the size just computed is ignored;
		// only when none exists is one built and stored back for later calls.
		if (mCache == null) {
        	mCache = new Cache(cacheSize, 100, 100);
        	retainCache.mRetainedCache = mCache;
        }
	}
	
	public class AdapterLv extends ArrayAdapter<RowDataText> {
		List<RowDataText> listDatas;
		Activity ctx;
		int layoutId;
		
		public AdapterLv(Activity context, int layoutId, List<RowDataText> listDatas) {
			super(context, layoutId, listDatas);
			this.ctx = context;
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowDataText model = listDatas.get(position);
			
			View row = convertView;
			ViewHolder holder;
			
			// New rows get a ViewHolder in their tag, so recycled rows skip the findViewById
			// lookups.
			if(row == null) {
				LayoutInflater inflater = ctx.getLayoutInflater();
				row = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			
			holder.mTextView.setText(model.getkName());
			
			if(mCache != null) {
            	// The fling flag is read at bind time, so rows bound during a fling pass true and
            	// rows bound afterwards pass false.
            	mCache.loadAnh(ctx, model.getkThumb(), holder.mImageView, mIsScrolling, Common.EN_ACTIVITY.CHUYENTHANHNGU);
            }
					
			return row;
		}
		
		private class ViewHolder {
		        private TextView mTextView;
		        private ImageView mImageView;
		        private ViewHolder(View base) {
		        	mTextView = (TextView)base.findViewById(R.id.itemlv_text);
		        	mImageView = (ImageView)base.findViewById(R.id.itemlv_icon);
		        }
		}
	}
}
