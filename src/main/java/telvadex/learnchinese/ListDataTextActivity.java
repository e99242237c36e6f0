/*
 * Shows one of five text categories as a list of rows with thumbnails and opens the tapped row in
 * DetailsWebview. onCreate first sets up the retained image cache, then reads the "activity" extra
 * sent by KTBSActivity to pick the DataText list, toolbar title and category id, and binds that
 * list to AdapterLv. The activity listens to scrolling and keeps mIsScrolling true only while the
 * list flings; getView hands that flag and the row's thumbnail to Cache.loadAnh. The back key and
 * each row tap call MainActivity.loadQCFull() besides their normal action.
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

import java.util.ArrayList;
import java.util.List;

public class ListDataTextActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Holds the "activity" extra, matched against the Common.KTBS_* constants.
	 */
	int activity;
	AdapterLv adapter;
	ArrayList<RowDataText> models;
	public boolean mIsScrolling = false;
	public Cache mCache;
	/**
	 * Category id sent to DetailsWebview as "datatype"; stays 0 if the extra matches no case.
	 */
	int catId;
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sacmautq);

		MainActivity.HienThiQCBanner(this);
		// TaoCache runs before the adapter is created so getView finds mCache already set.
		TaoCache();


		TextView title = (TextView) findViewById(R.id.toolbarchung_text);
		activity = getIntent().getIntExtra("activity", 0);
		// If the extra matches no case this empty list stays in place and the screen shows no rows
		// under the layout's default title; otherwise models is reassigned to the DataText list
		// itself, so the click handler and the adapter index the same list.
		models = new ArrayList<RowDataText>();
		switch (activity) {
		case Common.KTBS_THE_ART:
			AppController.sendAnalytics("TheArt", "Vào trang The art in china");
			models = DataText.theArt;
			title.setText("The Arts");
			catId = DataText.CATID_ART;
			break;
		case Common.KTBS_FOOD:
			AppController.sendAnalytics("Food", "Vào trang Chinese food");
			models = DataText.food;
			title.setText("Chinese Food");
			catId = DataText.CATID_FOOD;
			break;
		case Common.KTBS_POEMS:
			AppController.sendAnalytics("Poems", "Vào trang Chinese Poems");
			models = DataText.poemsModel;
			title.setText("Chinese Poems");
			catId = DataText.CATID_POEM;
			break;
		case Common.KTBS_TONGUE:
			AppController.sendAnalytics("Tongue-twister", "Vào trang Tongue-twister");
			models = DataText.tongueTwist;
			title.setText("Tongue-twister");
			catId = DataText.CATID_TONGUE;
			break;
		case Common.KTBS_WORLD_HERITAGE:
			AppController.sendAnalytics("WorldHeriatage", "Vào trang WorldHeritage");
			models = DataText.worldHeritage;
			title.setText("World Heritage Sites");
			catId = DataText.CATID_WORLD;
			break;

		}
		ListView lv = (ListView)findViewById(R.id.sacmautq_lv);
		adapter = new AdapterLv(ListDataTextActivity.this, R.layout.item_lv,
				models);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getApplicationContext(),
						DetailsWebview.class);
				// position indexes models, the list the adapter displays, so row and data agree;
				// putExtra accepts RowDataText because it is Serializable or Parcelable.
				in.putExtra("data", models.get(position));
				// "type" is always 3 here, while "datatype" carries the category and "index" the
				// row position.
				in.putExtra("type", 3);
				in.putExtra("datatype", catId);
				in.putExtra("index", position);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		final int myID = R.id.sacmautq_lv;

		// Flags flinging only for the list whose id is sacmautq_lv; while the flag is set, the
		// adapter passes mIsScrolling to Cache.loadAnh.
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
	 * Sizes the cache at one eighth of the memory class in bytes: a class of 100 gives 1024 * 1024
	 * * 100 = 104857600, divided by 8 = 13107200. Multiplying first keeps integer division from
	 * cutting 100 / 8 down to 12 megabytes.
	 */
	void TaoCache() {
		// Memory cache management
		final int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// Occupy 1/8 of the memory class with the cache
		final int cacheSize = 1024 * 1024 * memClass / 8;
		// Retaining objects when the configuration change
		final RetainCache c = RetainCache.getOrCreateRetainableCache();
		// Reading mRetainedCache first means a Cache already stored in the holder survives
		// activity recreation and is reused; a new one is built and stored only when none is
		// there.
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 100, 100);
			c.mRetainedCache = mCache;
		}
	}
	/**
	 * Inner, non-static class so getView can read the activity's mCache and mIsScrolling directly.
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
			// Rows are recycled: a row is inflated and tagged with a new ViewHolder only when the
			// list has none to reuse, and a reused row gets its holder back from the tag, avoiding
			// repeated findViewById calls.
			if (row == null) {
				LayoutInflater inflater = ctx.getLayoutInflater();

				row = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.mTextView.setText(model.getkName());
			// The thumbnail request carries the current fling flag, so rows bound during a fling
			// pass true.
			if(mCache != null){
				mCache.loadAnh(ctx, model.getkThumb(), holder.mImageView, mIsScrolling, Common.EN_ACTIVITY.LIST_DATA_TEXT);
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
