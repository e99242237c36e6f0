/*
 * Hosts a two-page swipeable menu whose pages each hold four tappable entries that open a content
 * screen. onCreate sets up the window and close button, then attaches KTBSPagerAdapter to the
 * pager; the adapter creates one KTBSFragment per page and passes its page number in the argument
 * bundle, which onCreateView reads to pick a layout and wire its entries. A page-change listener
 * recolors the two header views so the header for the selected page gets one color and the other
 * header the second. Every entry tap plays a click effect on its icon, starts the target activity
 * and then calls MainActivity.loadQCFull().
 */
package telvadex.learnchinese;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.utils.Common;
import app.utils.DecodeIcon;
import app.utils.MyEffect;

public class KTBSActivity extends FragmentActivity {
	/**
	 * header1 and header2 stand for pages 0 and 1; after creation only onPageSelected changes
	 * their colors.
	 */
	View header1, header2;
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_ktbs);
		// A transparent window background leaves the image set on the bg view below as the only
		// backdrop.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		header1 = findViewById(R.id.header1);
		header2 = findViewById(R.id.header2);

		View bg = findViewById(R.id.bg);
		bg.setBackgroundDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "Form_KienThucBoSung.png",
				"icon_home_menu", "ktbs"));

		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Create an adapter that when requested, will return a fragment
		// representing an object in the collection.
		//
		// ViewPager and its adapters use support library fragments, so we must
		// use
		// getSupportFragmentManager.
		mViewPager = (ViewPager) findViewById(R.id.ktbs_pager);
		// FragmentPagerAdapter tags each fragment it creates with the pager's id, so the pager
		// must carry a stable id before setAdapter is called.
		mViewPager.setId(R.id.ktbs_pager);
		KTBSPagerAdapter pagerAdapter = new KTBSPagerAdapter(
				getSupportFragmentManager());

		mViewPager.setAdapter(pagerAdapter);

		// Set current Item

		mViewPager.setCurrentItem(0);

		// Listener when changeTap
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The listener is registered after setCurrentItem(0), so the headers keep their
				// layout colors until the first page change; from then on position 0 gives header1
				// #cdbe70 and header2 #a9a9a9, and any other position (only 1 here) swaps them.
				if (position == 0) {

					header1.setBackgroundColor(Color.parseColor("#cdbe70"));
					header2.setBackgroundColor(Color.parseColor("#a9a9a9"));
				} else {

					header2.setBackgroundColor(Color.parseColor("#cdbe70"));
					header1.setBackgroundColor(Color.parseColor("#a9a9a9"));
				}

			}

			// Scroll progress and scroll state are ignored; only the settled page matters for the
			// headers.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	// Class adapter for Menu.
	static class KTBSPagerAdapter extends FragmentPagerAdapter {
		public KTBSPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only when no fragment exists yet for the position;
			// the page number goes into the arguments rather than a field because arguments are
			// kept when the framework recreates the fragment.
			Fragment fragment = new KTBSFragment();
			Bundle b = new Bundle();
			b.putInt("index", position);
			fragment.setArguments(b);

			return fragment;
		}

		@Override
		public int getCount() {
			// With two pages, getItem and onCreateView only see index 0 or 1.
			return 2;
		}

		// Instantiate a new fragment. Static, so the framework can rebuild it after a restore.
		public static class KTBSFragment extends Fragment {
			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}

			@Override
			public View onCreateView(final LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				// getArguments() returns null for a fragment built without arguments, so
				// KTBSFragment must be created through getItem for this lookup to work.
				Bundle args = getArguments();
				View lay2 = null;
				if (args.getInt("index") == 0) {
					// Inflated with no parent and attachToRoot false; the returned view is added
					// to the pager by the fragment machinery.
					lay2 = inflater.inflate(R.layout.ktbs_partial1, null,
							false);
					// The icon views are final so the click listeners can capture them; each
					// listener animates its own icon rather than the tapped go_ view.
					final ImageView ivSacmau = (ImageView) lay2
							.findViewById(R.id.img_sacmau);
					View sacmau = lay2.findViewById(R.id.go_sacmau);
					sacmau.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivSacmau);
							Intent in = new Intent(getActivity(),
									SacMauTQ.class);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					final ImageView ivTongue = (ImageView)lay2.findViewById(R.id.img_tongue);
					final ImageView ivPoems = (ImageView)lay2.findViewById(R.id.img_poems);
					final ImageView ivWorldHeritage = (ImageView)lay2.findViewById(R.id.img_world_heritage);
					View poems = lay2.findViewById(R.id.go_poems);
					View tongue = lay2.findViewById(R.id.go_tongue);
					View worldHeritage = lay2.findViewById(R.id.go_world_heritage);
					poems.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivPoems);
							Intent in = new Intent(getActivity(),
									ListDataTextActivity.class);
							// The three ListDataTextActivity entries differ only in the "activity"
							// extra, which ListDataTextActivity switches on to choose its list,
							// title and category id.
							in.putExtra("activity", Common.KTBS_POEMS);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					tongue.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivTongue);
							Intent in = new Intent(getActivity(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_TONGUE);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					worldHeritage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivWorldHeritage);
							Intent in = new Intent(getActivity(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_WORLD_HERITAGE);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});

				} else if (args.getInt("index") == 1) {
					// Page 1 mixes targets: the food and the-art entries open
					// ListDataTextActivity, while the thoitiet and yeuthich entries open
					// WeatherChung and YeuthichKTBS.
					lay2 = inflater.inflate(R.layout.ktbs_partial2, null,
							false);
					final ImageView ivFood = (ImageView)lay2.findViewById(R.id.img_food);
					View food = lay2.findViewById(R.id.go_food);
					food.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivFood);
							Intent in = new Intent(getActivity(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_FOOD);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					final ImageView ivThoitiet = (ImageView) lay2.findViewById(R.id.img_thoitiet);
					final ImageView ivYeuthich = (ImageView)lay2.findViewById(R.id.img_yeuthich);
					final ImageView ivArts = (ImageView)lay2.findViewById(R.id.img_the_art);
					View thoitiet = lay2.findViewById(R.id.go_thoitiet);
					View yeuthich = lay2.findViewById(R.id.go_yeuthich);
					View theArt = lay2.findViewById(R.id.go_the_art);
					theArt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivArts);
							Intent in = new Intent(getActivity(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_THE_ART);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					thoitiet.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivThoitiet);
							Intent in = new Intent(getActivity(),
									WeatherChung.class);
							// Passes the literal 1 under the same "activity" key that
							// ListDataTextActivity reads, not one of the Common constants.
							in.putExtra("activity", 1);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					yeuthich.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivYeuthich);
							Intent in = new Intent(getActivity(),
									YeuthichKTBS.class);
							// YeuthichKTBS is started with no extras, like SacMauTQ on page 0.
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
				}

				// lay2 stays null only for an index other than 0 or 1, which a count of 2 rules
				// out.
				return lay2;
			}
		}
	}
}
