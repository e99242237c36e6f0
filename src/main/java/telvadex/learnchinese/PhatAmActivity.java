/*
 * Shows the pronunciation screen as a two-page pager: page 0 lists the fixed basic-knowledge
 * lessons and page 1 the videos fetched from the clip feed into videoModels. onCreate builds the
 * shared thumbnail cache and both list adapters before it gives the pager its adapter, because
 * each page fragment reads those adapters from the activity when it makes its view. The header
 * tabs and the pager keep each other in step through activeTab1 and activeTab2. A tapped lesson
 * opens DetailsWebview with its list position, and a tapped video opens YoutubeVideo. Each of
 * these starts, and the back press, also calls MainActivity.loadQCFull.
 */
package telvadex.learnchinese;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowDataText;
import app.models.RowVideoModel;
import app.utils.Common;
import app.widgets.GetJSONClips;

import java.util.ArrayList;
import java.util.List;

/**
 * Pronunciation: the basic-knowledge lessons (page 0) and the pronunciation videos of the clip
 * API (page 1). Both adapters are made in onCreate, so Cache can refresh either at any time.
 */
public class PhatAmActivity extends FragmentActivity {
	public ViewPager mViewPager;
	public AdapterLvKTCB adapterKTCB;
	public AdapterLvVideo adapterVideo;
	public Cache mCache;
	/**
	 * Starts empty and is filled by GetJSONClips. The video page's adapter and its click handler
	 * both read this same list, so a row's position is its index here.
	 */
	ArrayList<RowVideoModel> videoModels = new ArrayList<RowVideoModel>();
	/**
	 * The query asks for up to 1000 clips starting at 0, and the category is fixed in catid.
	 */
	String url = "http://clip.videoapi.example/api/clip?appid=YOUR_APP_ID&catid=1310&q=&start=0&limit=1000&type=new";

	View headerTab1, headerTab2, spanTab1, spanTab2;
	TextView titleTab1, titleTab2;

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcb_nguphaptuvung);
		AppController.sendAnalytics("PhatAm", "Vào trang phát âm");

		MainActivity.HienThiQCBanner(this);

		// Must run before the adapters are built, since the video adapter is handed mCache and the
		// lesson rows call mCache.loadAnh.
		TaoCache();

		TextView toolbarText = (TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Pronunciation");

		titleTab1 = (TextView) findViewById(R.id.title_tab1);
		titleTab2 = (TextView) findViewById(R.id.title_tab2);
		titleTab1.setText("Basic knowledge");
		titleTab2.setText("Videos");

		spanTab1 = findViewById(R.id.span_tab1);
		spanTab2 = findViewById(R.id.span_tab2);

		// Both adapters exist before setAdapter below. A page fragment whose view were made
		// earlier would read null from these fields.
		adapterKTCB = new AdapterLvKTCB(R.layout.item_lv, DataText.phatamCobanModels);
		adapterVideo = new AdapterLvVideo(this, R.layout.item_video, videoModels, mCache, Common.EN_ACTIVITY.PHATAM);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new PhatAmPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		// A swipe and a header tap both end in activeTab1 or activeTab2. The adapter refresh
		// redraws the page that has just come into view.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					adapterKTCB.notifyDataSetChanged();
					activeTab1();
				} else {
					adapterVideo.notifyDataSetChanged();
					activeTab2();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		headerTab1 = findViewById(R.id.header_tab1);
		headerTab2 = findViewById(R.id.header_tab2);
		headerTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeTab1();
			}
		});
		headerTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeTab2();
			}
		});

		// Started last, once videoModels and adapterVideo both exist, since the task is given
		// both.
		new GetJSONClips(url, videoModels, adapterVideo).execute();
	}

	/**
	 * Marks tab 1 as current with a black title and its underline shown, and moves the pager only
	 * when it is on the other page. When this runs from onPageSelected the pager is already on
	 * page 0, so the check keeps setCurrentItem from being issued again.
	 */
	void activeTab1() {
		titleTab1.setTextColor(Color.parseColor("#000000"));
		titleTab2.setTextColor(Color.parseColor("#a9a9a9"));
		spanTab1.setVisibility(View.VISIBLE);
		spanTab2.setVisibility(View.GONE);
		if (mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0);
		}
		AppController.sendAnalytics("PhatAm", "Trang phát âm -> kiến thức cơ bản");
	}

	/**
	 * Mirror of activeTab1 for page 1, with its own analytics event.
	 */
	void activeTab2() {
		titleTab2.setTextColor(Color.parseColor("#000000"));
		titleTab1.setTextColor(Color.parseColor("#a9a9a9"));
		spanTab2.setVisibility(View.VISIBLE);
		spanTab1.setVisibility(View.GONE);
		if (mViewPager.getCurrentItem() != 1) {
			mViewPager.setCurrentItem(1);
		}
		AppController.sendAnalytics("PhatAm", "Trang phát âm -> video");
	}

	/**
	 * Sizes a new cache at one eighth of the app's memory class in bytes: a class of 64 MB gives
	 * 1024 * 1024 * 64 / 8 = 8,388,608. The cache is only made when RetainCache holds none, so the
	 * first screen to run this fixes the size and the other arguments for every screen that shares
	 * it.
	 */
	void TaoCache() {
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 150, 150);
			c.mRetainedCache = mCache;
		}
	}

	/**
	 * Makes a fresh PhatAmFragment for each of the two positions and passes the position as
	 * "index". Being static, it reaches the activity only through each fragment's getActivity().
	 */
	public static class PhatAmPagerAdapter extends FragmentStatePagerAdapter {
		public PhatAmPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new PhatAmFragment();
			Bundle args = new Bundle();
			args.putInt("index", i);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		public static class PhatAmFragment extends Fragment {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				final PhatAmActivity a = (PhatAmActivity) getActivity();
				// Inflated without a parent. Both pages use this same layout, so both lists carry
				// the id lv1.
				View layout = inflater.inflate(R.layout.listview, null, false);
				ListView lv = (ListView) layout.findViewById(R.id.lv1);

				// Page 0 opens the tapped lesson in DetailsWebview with type 1, the lesson
				// category and its list position as index; for example, position 1 gives index 1.
				if (getArguments().getInt("index") == 0) {
					lv.setAdapter(a.adapterKTCB);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Intent in = new Intent(a, DetailsWebview.class);
							in.putExtra("data", DataText.phatamCobanModels.get(position));
							in.putExtra("type", 1);
							in.putExtra("datatype", DataText.CATID_PHAT_AM_KTCB);
							in.putExtra("index", position);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
				} else {
					// Page 1 passes the tapped clip itself, and position indexes videoModels, the
					// list this adapter shows.
					lv.setAdapter(a.adapterVideo);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Intent in = new Intent(a, YoutubeVideo.class);
							in.putExtra("data", a.videoModels.get(position));
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
				}
				return layout;
			}
		}
	}

	/**
	 * Reuses a recycled row when the list hands one over and only inflates otherwise. Each row
	 * shows the lesson name and asks mCache for its thumbnail.
	 */
	public class AdapterLvKTCB extends ArrayAdapter<RowDataText> {
		List<RowDataText> listDatas;
		int layoutId;

		public AdapterLvKTCB(int layoutId, List<RowDataText> listDatas) {
			super(PhatAmActivity.this, layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowDataText model = listDatas.get(position);
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(layoutId, parent, false);
			}
			((TextView) row.findViewById(R.id.itemlv_text)).setText(model.getkName());
			mCache.loadAnh(PhatAmActivity.this, model.getkThumb(),
					(ImageView) row.findViewById(R.id.itemlv_icon), false, Common.EN_ACTIVITY.PHATAM);
			return row;
		}
	}
}
