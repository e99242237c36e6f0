/*
 * Shows the advanced favourites as a two-page pager. Page 0 joins the type-2 rows of
 * MySQLiteYeuthichDacBiet and MySQLiteYeuthich, in that order, into datas, and page 1 lists the
 * favourite phrases from MySQLiteHoithoaiYeuthich in hoithoais. The page fragments take their
 * adapters and lists from the activity, so onCreate loads the data and builds both adapters before
 * the pager gets its adapter. A row on page 0 opens DetailsWebview for a result, after which the
 * list is reloaded, and a row on page 1 plays its mp3 through the single MediaPlayer field. Each
 * row's delete button and each page's delete-all button remove entries both from the stores and
 * from the in-memory lists.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

import app.models.HoithoaiModel;
import app.models.RowDataText;
import app.utils.Common;
import app.utils.MyEffect;
import app.utils.MySQLiteHoithoaiYeuthich;
import app.utils.MySQLiteYeuthich;
import app.utils.MySQLiteYeuthichDacBiet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Favourites of advanced Chinese: page 0 the type-2 favourites of both stores (idiom stories,
 * idiom dictionary, slang), page 1 the favourite conversation phrases, each played on a tap.
 */
public class YeuthichNangcao extends FragmentActivity {
	public AdapterLv adapterThanhngu;
	AdapterHoithoai adapterHoithoai;
	/**
	 * Backs adapterThanhngu: the same list object is the adapter's listDatas, so clearing or
	 * reloading it here changes what page 0 shows after a notify.
	 */
	ArrayList<RowDataText> datas = new ArrayList<RowDataText>();
	/**
	 * Backs adapterHoithoai in the same way; its positions are the ones the phrase clicks and
	 * deletes use.
	 */
	ArrayList<HoithoaiModel> hoithoais = new ArrayList<HoithoaiModel>();
	public ViewPager mViewPager;
	public Cache mCache;
	/**
	 * Only one player exists at a time. PhatHoithoai releases it before making the next, and
	 * leaving by back releases it as well.
	 */
	MediaPlayer mediaHoithoai = new MediaPlayer();

	View headerTab1, headerTab2, spanTab1, spanTab2;
	TextView titleTab1, titleTab2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The favourite may have been removed on the detail screen.
		datas.clear();
		// Reloads whatever the request or result code, in the same store order as onCreate, so row
		// positions keep matching the rows the adapter draws.
		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 2));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 2));
		adapterThanhngu.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
		mediaHoithoai.release();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcb_nguphaptuvung);

		MainActivity.HienThiQCBanner(this);

		AppController.sendAnalytics("YeuthichNangcao", "Tiếng Trung nâng cao -> Favorite");

		// Must come before the adapters, whose page 0 rows call mCache.loadAnh.
		TaoCache();

		((TextView) findViewById(R.id.toolbarchung_text)).setText("Favorite");

		titleTab1 = (TextView) findViewById(R.id.title_tab1);
		titleTab2 = (TextView) findViewById(R.id.title_tab2);
		titleTab1.setText("Idioms & Slangs");
		titleTab2.setText("Conversations");

		spanTab1 = findViewById(R.id.span_tab1);
		spanTab2 = findViewById(R.id.span_tab2);

		// Data is loaded before the adapters and the pager because fragments read these lists as
		// soon as their views are made, including to decide whether to hide delete-all.
		datas.addAll(MySQLiteYeuthichDacBiet.queryYeuThich(this, 2));
		datas.addAll(MySQLiteYeuthich.queryYeuThich(this, 2));
		hoithoais.addAll(MySQLiteHoithoaiYeuthich.queryYeuThich(this));

		adapterThanhngu = new AdapterLv(R.layout.item_lv_yeuthich, datas);
		adapterHoithoai = new AdapterHoithoai(R.layout.yeuthich_nangcao_item, hoithoais);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new YeuthichPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		// A page change here only updates the header; the lists are refreshed where their data
		// changes.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					activeTab1();
				} else {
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
	}

	/**
	 * Moves the pager only when it is on the other page. This stops the call that onPageSelected
	 * makes back into here from setting the page a second time.
	 */
	void activeTab1() {
		titleTab1.setTextColor(Color.parseColor("#000000"));
		titleTab2.setTextColor(Color.parseColor("#a9a9a9"));
		spanTab1.setVisibility(View.VISIBLE);
		spanTab2.setVisibility(View.GONE);
		if (mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0);
		}
	}

	void activeTab2() {
		titleTab2.setTextColor(Color.parseColor("#000000"));
		titleTab1.setTextColor(Color.parseColor("#a9a9a9"));
		spanTab2.setVisibility(View.VISIBLE);
		spanTab1.setVisibility(View.GONE);
		if (mViewPager.getCurrentItem() != 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Shares the process-wide cache in RetainCache. The 100 by 100 arguments apply only if this
	 * screen is the first to make it; otherwise the cache made by an earlier screen is used as it
	 * is, with that screen's arguments.
	 */
	void TaoCache() {
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 100, 100);
			c.mRetainedCache = mCache;
		}
	}

	/**
	 * Plays a favourite phrase's mp3 from the assets, as HoithoaiChitiet.PhatSingle does.
	 */
	void PhatHoithoai(String linkmp3) {
		// Releasing first stops a phrase that is still playing, so a new tap cuts off the old one
		// rather than overlapping it.
		mediaHoithoai.release();
		mediaHoithoai = new MediaPlayer();
		try {
			// openFd needs the asset stored uncompressed, and the offset and length locate the mp3
			// inside the package file.
			AssetFileDescriptor descriptor = getAssets().openFd("audio_chu_de/" + linkmp3);
			mediaHoithoai.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			// prepare is synchronous, so start can follow at once. On an IOException nothing
			// plays, and the unprepared player is released on the next tap.
			mediaHoithoai.prepare();
			mediaHoithoai.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before deleting every favourite of the page (0 idioms and slangs, 1 phrases).
	 */
	void HoiDeXoa(final int page, final View xoatoanbo) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Delete");
		builder1.setMessage("Delete all?");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Page 0 rows come from two stores, so both are emptied of type 2, while page 1
				// has its own phrase store. The in-memory list is cleared too, and the button that
				// opened the dialog is hidden since nothing is left to delete.
				if (page == 0) {
					MySQLiteYeuthichDacBiet.XoaToanBo(getApplicationContext(), 2);
					MySQLiteYeuthich.XoaToanBo(getApplicationContext(), 2);
					datas.clear();
					adapterThanhngu.notifyDataSetChanged();
				} else {
					MySQLiteHoithoaiYeuthich.XoaToanBo(getApplicationContext());
					hoithoais.clear();
					adapterHoithoai.notifyDataSetChanged();
				}
				xoatoanbo.setVisibility(View.GONE);
			}
		});

		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// No leaves every store and list as it was.
				dialog.cancel();
			}
		});

		builder1.create().show();
	}

	void ThongBaoDaXoa() {
		Toast t = Toast.makeText(getApplicationContext(), "Removed from favorite", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Makes one YeuthichFragment per page with the position in "index". Each time the pager
	 * recreates a page view, it is built again from the activity's lists.
	 */
	public static class YeuthichPagerAdapter extends FragmentStatePagerAdapter {
		public YeuthichPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new YeuthichFragment();
			Bundle args = new Bundle();
			args.putInt("index", i);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		public static class YeuthichFragment extends Fragment {
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				final int page = getArguments().getInt("index");
				final YeuthichNangcao a = (YeuthichNangcao) getActivity();
				View layout = inflater.inflate(R.layout.yeuthich_nangcao, null, false);
				ListView lv = (ListView) layout.findViewById(R.id.yeuthich_nangcao_lv);

				if (page == 0) {
					lv.setAdapter(a.adapterThanhngu);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent in = new Intent(a, DetailsWebview.class);
							RowDataText data = a.datas.get(position);
							in.putExtra("data", data);
							in.putExtra("type", 2);
							// Looks for a story with the same name, ignoring case, and stops at
							// the first match; only then are datatype and index added, so a match
							// at position 3 gives index 3. A slang or dictionary favourite with no
							// matching story is opened with data and type alone.
							for (int i = 0; i < DataText.chuyenthanhnguModels.size(); i++) {
								if (DataText.chuyenthanhnguModels.get(i).getkName().compareToIgnoreCase(data.getkName()) == 0) {
									in.putExtra("datatype", DataText.CATID_CAUCHUYEN_THANHNGU);
									in.putExtra("index", i);
									break;
								}
							}
							// Started for a result so that onActivityResult can reload page 0 when
							// the detail screen closes.
							startActivityForResult(in, 1);
						}
					});
				} else {
					lv.setAdapter(a.adapterHoithoai);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The tapped row's position indexes hoithoais, the list
							// adapterHoithoai draws.
							a.PhatHoithoai(a.hoithoais.get(position).getLinkmp3());
						}
					});
				}

				// Each page inflates its own delete-all button and passes it to HoiDeXoa, which
				// hides it after a confirmed delete.
				final View xoatoanbo = layout.findViewById(R.id.yeuthich_nangcao_deleteall);
				xoatoanbo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyEffect.playClickedEffect(v);
						a.HoiDeXoa(page, xoatoanbo);
					}
				});
				// Hidden from the start when the page has nothing to delete, for example page 1
				// with zero favourite phrases.
				if ((page == 0 ? a.datas.size() : a.hoithoais.size()) == 0) {
					xoatoanbo.setVisibility(View.GONE);
				}
				return layout;
			}
		}
	}

	/**
	 * Draws page 0 rows with a recycled or new view, showing the name and either the launcher icon
	 * or a cached thumbnail.
	 */
	public class AdapterLv extends ArrayAdapter<RowDataText> {
		int layoutId;
		ArrayList<RowDataText> listDatas;

		public AdapterLv(int layoutId, ArrayList<RowDataText> listDatas) {
			super(YeuthichNangcao.this, layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RowDataText model = listDatas.get(position);
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(layoutId, parent, false);
			}

			((TextView) row.findViewById(R.id.itemlv_text)).setText(model.getkName());
			ImageView mImageView = (ImageView) row.findViewById(R.id.itemlv_icon);
			// Slang and dictionary rows carry "-1": no thumbnail to fetch.
			if ("-1".equals(model.getkThumb())) {
				mImageView.setImageResource(R.drawable.ic_launcher);
			} else {
				mCache.loadAnh(YeuthichNangcao.this, model.getkThumb(), mImageView, false,
						Common.EN_ACTIVITY.YEUTHICH_NANGCAO);
			}

			row.findViewById(R.id.itemlv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyEffect.playClickedEffect(v);
					// Removal is by name and is sent to both stores, since page 0 mixes rows from
					// each.
					MySQLiteYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(), model.getkName());
					MySQLiteYeuthichDacBiet.removeFromYeuthich(getApplicationContext(), model.getkName());
					ThongBaoDaXoa();
					// position is the one captured when this row view was last bound. getView sets
					// the listener again on every redraw, so after the notify below each remaining
					// row's button holds its new position.
					datas.remove(position);
					adapterThanhngu.notifyDataSetChanged();
				}
			});
			return row;
		}
	}

	/**
	 * Draws one favourite phrase as its Chinese text, pronunciation and translation. Its delete
	 * button works as on page 0, but against the phrase store only.
	 */
	public class AdapterHoithoai extends ArrayAdapter<HoithoaiModel> {
		int layoutId;
		ArrayList<HoithoaiModel> listDatas;

		public AdapterHoithoai(int layoutId, ArrayList<HoithoaiModel> listDatas) {
			super(YeuthichNangcao.this, layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HoithoaiModel model = listDatas.get(position);
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(layoutId, parent, false);
			}

			((TextView) row.findViewById(R.id.itemlv_tiengtrung)).setText(model.getTiengtrung());
			((TextView) row.findViewById(R.id.itemlv_phatam)).setText(model.getPhatam());
			((TextView) row.findViewById(R.id.itemlv_tiengviet)).setText(model.getTiengviet());

			row.findViewById(R.id.itemlv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyEffect.playClickedEffect(v);
					// Phrases are removed from the store by their tiengviet text, so that field is
					// what identifies a favourite phrase there.
					MySQLiteHoithoaiYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(), model.getTiengviet());
					ThongBaoDaXoa();
					hoithoais.remove(position);
					adapterHoithoai.notifyDataSetChanged();
				}
			});
			return row;
		}
	}
}
