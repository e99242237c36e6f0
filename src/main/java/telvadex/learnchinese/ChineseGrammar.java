package telvadex.learnchinese;

import android.app.ActivityManager;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Hosts three pager tabs (Beginner, Intermediate, Advanced), each a list of grammar lessons. It
 * also listens for list scrolls, so it can refresh the adapter of the tab in view once a fling
 * stops.
 */
public class ChineseGrammar extends FragmentActivity implements AbsListView.OnScrollListener {
    /**
     * Each adapter is assigned only when the fragment for its tab builds its view. Until that
     * happens it stays null, so notifying it earlier throws.
     */
    public AdapterLvNguPhapTuVung adapter1, adapter2, adapter3;
    public ViewPager mViewPager;
    /**
     * Set true during a fling and false otherwise. The scroll listener and each new tab view write
     * it. Only this flag is shared, and the adapters see it only if they read it through the
     * activity.
     */
    public boolean mIsScrolling;
    public Cache mCache;
    View headerTab1, headerTab2, headerTab3;

    @Override
    public void onBackPressed() {
        //showanpham
        MainActivity.loadQCFull();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chinese_grammar);
        //bc analytics lan dau
        AppController.sendAnalytics("ChineseGrammar", "Vào trang ChineseGrammar");
        // show adbanner
        MainActivity.HienThiQCBanner(ChineseGrammar.this);
        //set tiêu đề
        TextView toolbar_title = (TextView) findViewById(R.id.toolbarchung_text);
        toolbar_title.setText("Chinese Grammar");
        //khai bao 3 man hinh
        titleTab1 = (TextView) findViewById(R.id.title_tab1);
        titleTab2 = (TextView) findViewById(R.id.title_tab2);
        titleTab3 = (TextView) findViewById(R.id.title_tab3);
        titleTab1.setText("Beginner");
        titleTab2.setText("Intermediate");
        titleTab3.setText("Advanced");
        //thanh color
        spanTab1 = findViewById(R.id.span_tab1);
        spanTab2 = findViewById(R.id.span_tab2);
        spanTab3 = findViewById(R.id.span_tab3);
        //khai bao viewpager
        mViewPager = (ViewPager) findViewById(R.id.pager);
        //khoi tao
        GrammarPagerAdapter pagerAdapter = new GrammarPagerAdapter(getSupportFragmentManager());
        //set cho view pager
        mViewPager.setAdapter(pagerAdapter);
        //set mac dinh vao man 0
        mViewPager.setCurrentItem(0);
        //listener cho viewpager
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 is treated as the third tab, so this relies on
                // the pager having exactly three pages.
                if (position == 0) {
                    // By default the pager keeps only neighbouring pages alive. Selecting a tab
                    // two pages away can therefore notify an adapter left over from a destroyed
                    // fragment, or a null one if that tab was never built.
                    adapter1.notifyDataSetChanged();
                    activeTab1();
                } else if (position == 1) {
                    adapter2.notifyDataSetChanged();
                    activeTab2();
                } else {
                    adapter3.notifyDataSetChanged();
                    activeTab3();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //cac click listener cho tab
        headerTab1 = findViewById(R.id.header_tab1);
        headerTab2 = findViewById(R.id.header_tab2);
        headerTab3 = findViewById(R.id.header_tab3);
        // Tapping a header goes through activeTab1, which moves the pager. The pager then fires
        // onPageSelected, and that calls activeTab1 again. The early return on the current item
        // stops this from recursing a second time.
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
        headerTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab3();
            }
        });
        //khai bao cache
        TaoCache();
    }

    /**
     * Reuses the Cache kept in RetainCache, if there is one, so a recreated activity keeps what it
     * had already loaded. It builds a new one only when none is stored.
     */
    void TaoCache() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The memory class is in megabytes, so this is one eighth of the app's heap in bytes. A 64
        // MB class gives 1024*1024*64/8 = 8,388,608 bytes.
        int cacheSize = 1024 * 1024 * am.getMemoryClass() / 8;  // Use 1/8th of the available memory for this cache.

        final RetainCache c = RetainCache.getOrCreateRetainableCache();
        mCache = c.mRetainedCache;
        if (mCache == null) {
            // The size comes from the memory class only on first creation. Later activities reuse
            // this cache at whatever size it was built with.
            mCache = new Cache(cacheSize, 150, 150);//khai bao cache
            //tao trong retainedcache
            c.mRetainedCache = mCache;//mRetainedCache chinh la mCache
        }
    }

    TextView titleTab1, titleTab2, titleTab3;
    View spanTab1, spanTab2, spanTab3; // la 3 cai thanh mau

    /**
     * Highlights tab 1 and hides the other two colour bars. If the pager is already on page 0 it
     * stops there, so neither the page change nor the analytics event fires twice.
     */
    void activeTab1() {
        titleTab1.setTextColor(Color.parseColor("#000000")); // toi mau
        titleTab2.setTextColor(Color.parseColor("#a9a9a9")); //ng mau
        titleTab3.setTextColor(Color.parseColor("#a9a9a9")); // ng mau
        spanTab1.setVisibility(View.VISIBLE);
        spanTab2.setVisibility(View.GONE);
        spanTab3.setVisibility(View.GONE);
        // This check is what ends the loop between the header click and onPageSelected. Without it
        // every tab switch would send two analytics events.
        if (mViewPager.getCurrentItem() == 0) return;
        mViewPager.setCurrentItem(0);
        AppController.sendAnalytics("ChineseGrammar", "ChineseGrammar -> Beginner");
    }

    void activeTab2() {
        titleTab2.setTextColor(Color.parseColor("#000000"));
        titleTab1.setTextColor(Color.parseColor("#a9a9a9"));
        titleTab3.setTextColor(Color.parseColor("#a9a9a9"));
        spanTab2.setVisibility(View.VISIBLE);
        spanTab1.setVisibility(View.GONE);
        spanTab3.setVisibility(View.GONE);
        if (mViewPager.getCurrentItem() == 1) return;
        mViewPager.setCurrentItem(1);
        AppController.sendAnalytics("ChineseGrammar", "ChineseGrammar -> Intermediate");
    }

    void activeTab3() {
        titleTab3.setTextColor(Color.parseColor("#000000"));
        titleTab1.setTextColor(Color.parseColor("#a9a9a9"));
        titleTab2.setTextColor(Color.parseColor("#a9a9a9"));
        spanTab3.setVisibility(View.VISIBLE);
        spanTab1.setVisibility(View.GONE);
        spanTab2.setVisibility(View.GONE);
        if (mViewPager.getCurrentItem() == 2) return;
        mViewPager.setCurrentItem(2);
        AppController.sendAnalytics("ChineseGrammar", "ChineseGrammar -> Advanced");
    }

    /**
     * Three pages, each a fresh GrammarFragment that takes its page index from the arguments
     * bundle. A state pager adapter can destroy pages that are off screen and build them again
     * later.
     */
    public static class GrammarPagerAdapter extends FragmentStatePagerAdapter {

        public GrammarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = new GrammarFragment();
            Bundle args = new Bundle();
            args.putInt(GrammarFragment.ARG_OBJECT, index);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Static, so the framework can rebuild it after a restore. It writes the adapters and
         * scrolling flag of the activity it is attached to, so each rebuilt page replaces the
         * adapter field for its tab.
         */
        public static class GrammarFragment extends Fragment {
            public static final String ARG_OBJECT = "index";

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }

            @Override
            public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
                Bundle args = getArguments();
                ChineseGrammar a = (ChineseGrammar) getActivity();
                View rootView = null;
                // The three branches differ only in their data list and datatype code. Any index
                // other than 0 to 2 returns a null view.
                if (args.getInt(ARG_OBJECT) == 0) { //0 la man hinh viewpager hien tai
                    a.mIsScrolling = false;
                    rootView = inflater
                            .inflate(R.layout.listview, null, false);
                    ListView lv1 = (ListView) rootView.findViewById(R.id.lv1);
                    // The adapter holds the shared static list, so a click position maps straight
                    // onto DataText.nguphapBeginModels.
                    a.adapter1 = new AdapterLvNguPhapTuVung(getActivity(), R.layout.item_lv, DataText.nguphapBeginModels);
                    lv1.setAdapter(a.adapter1);
                    lv1.setOnScrollListener(a);
                    lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent in = new Intent(getActivity(), DetailsWebview.class);
                            //gui cai data dang list arraylist cho trang chi tiet
                            in.putExtra("data", DataText.nguphapBeginModels.get(position));
                            //type cua srcollview physical trang chi tiet.
                            in.putExtra("type", 1);
                            //2264 = bg ngu phap
                            in.putExtra("datatype", DataText.CATID_NGUPHAP_begin);
                            // The index sent is the list position, which matches the position in
                            // the model list because the list has no header rows.
                            in.putExtra("index", position);
                            startActivity(in);
                            MainActivity.loadQCFull();
                        }
                    });
                } else if (args.getInt(ARG_OBJECT) == 1) { //1 la man hinh viewpager hien tai
                    a.mIsScrolling = false;
                    rootView = inflater
                            .inflate(R.layout.listview, null, false);
                    ListView lv2 = (ListView) rootView.findViewById(R.id.lv1);
                    a.adapter2 = new AdapterLvNguPhapTuVung(getActivity(), R.layout.item_lv, DataText.nguphapInterModels);
                    lv2.setAdapter(a.adapter2);
                    lv2.setOnScrollListener(a);
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent in = new Intent(getActivity(), DetailsWebview.class);
                            //gui cai data dang list arraylist cho trang chi tiet
                            in.putExtra("data", DataText.nguphapInterModels.get(position));
                            //type cua srcollview physical trang chi tiet.
                            in.putExtra("type", 1);
                            //2267 = bg ngu phap
                            in.putExtra("datatype", DataText.CATID_NGUPHAP_inter);
                            in.putExtra("index", position);
                            startActivity(in);
                            MainActivity.loadQCFull();
                        }
                    });
                } else if (args.getInt(ARG_OBJECT) == 2) { //2 la man hinh viewpager hien tai
                    a.mIsScrolling = false;
                    rootView = inflater
                            .inflate(R.layout.listview, null, false);
                    ListView lv3 = (ListView) rootView.findViewById(R.id.lv1);
                    a.adapter3 = new AdapterLvNguPhapTuVung(getActivity(), R.layout.item_lv, DataText.nguphapAdvanceModels);
                    lv3.setAdapter(a.adapter3);
                    lv3.setOnScrollListener(a);
                    lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent in = new Intent(getActivity(), DetailsWebview.class);
                            //gui cai data dang list arraylist cho trang chi tiet
                            in.putExtra("data", DataText.nguphapAdvanceModels.get(position));
                            //type cua srcollview physical trang chi tiet.
                            in.putExtra("type", 1);
                            //2270 = bg ngu phap
                            in.putExtra("datatype", DataText.CATID_NGUPHAP_advanced);
                            in.putExtra("index", position);
                            startActivity(in);
                            MainActivity.loadQCFull();
                        }
                    });
                }
                return rootView;
            }
        }
    }

    /**
     * Acts only on the tab lists (id lv1). When a fling stops, it redraws the current
     * tab so rows skipped while scrolling get refreshed.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getId() == R.id.lv1) {
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {//dang fling
                mIsScrolling = true;
            } else {//fling xong
                mIsScrolling = false;
                int currentTab = mViewPager.getCurrentItem(); // lay tab cuon hien tai
                if (currentTab == 0) {
                    // Throws if the visible tab's adapter has not been built yet.
                    adapter1.notifyDataSetChanged();
                } else if (currentTab == 1) adapter2.notifyDataSetChanged();
                else adapter3.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
