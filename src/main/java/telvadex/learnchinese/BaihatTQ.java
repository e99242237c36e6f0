/*
 * Shows the song clips of one clip API category. onCreate sets the adapter over the empty models
 * list, then GetJSONClips fills that list in the background while a progress dialog is shown, and
 * the dialog closes when the rows arrive. Thumbnails go through a Cache held by RetainCache and
 * sized from the app's memory class. Going back and tapping a clip both call
 * MainActivity.loadQCFull.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowVideoModel;
import app.utils.Common;
import app.widgets.GetJSONClips;

import java.util.ArrayList;

/**
 * Chinese songs: the song videos of the clip API, with thumbnails; a tap opens YoutubeVideo.
 */
public class BaihatTQ extends Activity {
	public AdapterLvVideo adapter;
	public Cache mCache;
	/**
	 * Shared with the adapter and GetJSONClips; tapped positions index into it.
	 */
	ArrayList<RowVideoModel> models = new ArrayList<RowVideoModel>();
	String url = "http://clip.videoapi.example/api/clip?appid=YOUR_APP_ID&catid=1320&q=&start=0&limit=1000&type=new";

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videochitiet);
		MainActivity.HienThiQCBanner(this);
		AppController.sendAnalytics("BaihatTQ", "Vào trang bài hát Trung Quốc");
		TaoCache();

		((TextView) findViewById(R.id.toolbarchung_text)).setText("Chinese songs");

		ListView lv = (ListView) findViewById(R.id.videochitiet_lv);
		// The adapter exists before any thumbnail can finish, so Cache always finds it.
		adapter = new AdapterLvVideo(this, R.layout.item_video, models, mCache, Common.EN_ACTIVITY.BAIHAT_TQ);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), YoutubeVideo.class);
				// RowVideoModel is Serializable, so the whole clip travels as the "data" extra.
				in.putExtra("data", models.get(position));
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

		final ProgressDialog p = new ProgressDialog(this);
		p.setMessage("Loading data ...");
		p.show();
		new GetJSONClips(url, models, adapter) {
			@Override
			protected void onPostExecute(ArrayList<RowVideoModel> result) {
				// Runs even when the load failed and the result is empty, so the dialog never
				// stays open.
				p.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
	}

	void TaoCache() {
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// One eighth of the memory class in bytes: a class of 64 gives 1024 * 1024 * 64 / 8 =
		// 8388608.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		// A Cache already held by RetainCache is reused, so cacheSize only matters when it is
		// first created.
		if (mCache == null) {
			mCache = new Cache(cacheSize, 200, 200);
			c.mRetainedCache = mCache;
		}
	}
}
