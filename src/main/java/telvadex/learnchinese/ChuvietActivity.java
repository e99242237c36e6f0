/*
 * Shows a two-page pager for Chinese characters: page 0 lists article rows from
 * DataText.chuviet_baivietModels with thumbnails downloaded per row, and page 1 lists characters
 * loaded from a local database in a background task, with a fast-scroll section index. The tab
 * headers and the pager stay in step through activeTab1 and activeTab2, which both the header
 * clicks and the page-change listener call. Each page fragment reaches the activity's pager
 * adapter through mViewPager to create that adapter's inner list adapters and tasks. The page-1
 * fragment stores its list view in lv2 so QueryDbChuViet can fill it once the query returns.
 * Tapping a row opens DetailsWebview or DetailsChuviet with the chosen item.
 */
package telvadex.learnchinese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.models.ChuvietModel;
import app.models.RowDataText;
import app.utils.DbChuviet;
import app.utils.StringMatcher;
import app.widgets.IndexableListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two pages: a list of articles (page 0) and a searchable character list (page 1).
 */
public class ChuvietActivity extends FragmentActivity {
	/**
	 * Public so the page fragments can get the pager's adapter through it and create the adapter's
	 * inner adapters and tasks with pager.new.
	 */
	public ViewPager mViewPager;
	
	/**
	 * The headers take the clicks; the spans mark the active tab, one visible and the other gone
	 * after any tab switch.
	 */
	View headerTab1, headerTab2, spanTab1, spanTab2;
	TextView titleTab1, titleTab2;
	/**
	 * Null until the page-1 fragment has built its view; it has no adapter until QueryDbChuViet
	 * finishes.
	 */
	public IndexableListView lv2;
	
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttcb_nguphaptuvung);
		AppController.sendAnalytics("ChuViet", "Vào trang chữ viết");
		
		MainActivity.HienThiQCBanner(this);
		
		TextView toolbarText = (TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Chinese Character");
	
		titleTab1 = (TextView) findViewById(R.id.title_tab1);
		titleTab2 = (TextView) findViewById(R.id.title_tab2);
		titleTab1.setText("Articles");
		titleTab2.setText("Letters");
		
		spanTab1 = findViewById(R.id.span_tab1);
		spanTab2 = findViewById(R.id.span_tab2);
		
		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Two pages, each built by the adapter as a ChuvietFragment that learns its page from the
		// index argument.
		ChuvietPagerAdapter pagerAdapter = new ChuvietPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so opening the screen sends no tab event; from then on
		// every page change, by swipe or by header click, goes through activeTab1 or activeTab2.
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
	 * Marks the first tab active with a black title and a visible span, greys the other tab, and
	 * moves the pager to page 0 when needed.
	 */
	void activeTab1() {
		titleTab1.setTextColor(Color.parseColor("#000000"));
		titleTab2.setTextColor(Color.parseColor("#a9a9a9"));
		
		spanTab1.setVisibility(View.VISIBLE);
		spanTab2.setVisibility(View.GONE);
		
		// Trace for a header click while page 1 shows: colours change, setCurrentItem(0) fires
		// onPageSelected, which calls activeTab1 again; now the current item is 0, so the event is
		// sent once on that second pass and this pass returns early.
		if (mViewPager.getCurrentItem() != 0) {
			mViewPager.setCurrentItem(0);
			return;
		}
		
		AppController.sendAnalytics("ChuViet", "Trang chữ viêt -> xem bài viết");
	}
	
	/**
	 * Mirror of activeTab1 for page 1. A header click that moves the pager returns here through
	 * the page listener, so the analytics event fires once for a swipe or a click.
	 */
	void activeTab2() {						
		titleTab2.setTextColor(Color.parseColor("#000000"));
		titleTab1.setTextColor(Color.parseColor("#a9a9a9"));
		
		spanTab2.setVisibility(View.VISIBLE);
		spanTab1.setVisibility(View.GONE);
		
		if (mViewPager.getCurrentItem() != 1) {
			mViewPager.setCurrentItem(1);
			return;
		}
		AppController.sendAnalytics("ChuViet", "Trang chữ viêt -> tra chữ");
	}
	
	public class ChuvietPagerAdapter extends FragmentStatePagerAdapter {
	    public ChuvietPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int i) {
	    	Fragment fragment = new ChuvietFragment();
	        Bundle args = new Bundle();
	        // Our object is just an integer :-P
	        args.putInt("index", i);
	        fragment.setArguments(args);
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        return 2;
	    }

	    
	    // Instances of this class are fragments representing a single
	    // object in our collection. Static, so the framework can rebuild it after a restore.
	    public static class ChuvietFragment extends Fragment {
	        @Override
	        public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	        }
	        
	        @Override
	        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        	View layout = null;
	            Bundle args = getArguments();
	            // These casts tie the fragment to ChuvietActivity and its ChuvietPagerAdapter,
	            // whose inner classes need an adapter instance, hence pager.new below.
	            ChuvietActivity a = (ChuvietActivity) getActivity();
	            ChuvietPagerAdapter pager = (ChuvietPagerAdapter) a.mViewPager.getAdapter();
	            
	            // getCount is 2, so index is 0 or 1 and layout is set in both cases.
	            if (args.getInt("index") == 0) {
	            	layout = inflater.inflate(R.layout.listview, null, false);
			        ListView lv1;
					AdapterLvBaiviet adapter;
					lv1 = (ListView) layout.findViewById(R.id.lv1);
					adapter = pager.new AdapterLvBaiviet(R.layout.item_lv, DataText.chuviet_baivietModels);
					lv1.setAdapter(adapter);

					lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter, View v,
								int position, long id) {
							Intent in = new Intent(getActivity(), DetailsWebview.class);
							// The position indexes straight into chuviet_baivietModels, which is
							// the same list the adapter shows, so the two must not diverge while
							// the list is visible.
							in.putExtra("data", DataText.chuviet_baivietModels.get(position));
							in.putExtra("type", 1); //list bài viết
							in.putExtra("datatype", DataText.CATID_CHUVIET_BAIVIET); //type dữ liệu
							in.putExtra("index", position);  //index trong <<list bài viết>> của <datatype>
							
							AppController.sendAnalytics("ChuViet", "Trang chữ viêt -> xem bài viết -> xem chi tiết bài viết");
							
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
	            } 
	            else if(args.getInt("index") == 1) {
	        		layout = inflater.inflate(R.layout.trachu, null, false);
	        		// lv2 is an activity field. QueryDbChuViet writes its adapter into it
	        		// later, so the field must be set before the task is started on the next line.
	        		a.lv2 = (IndexableListView) layout.findViewById(R.id.trachu_lv);
	        		a.lv2.setFastScrollEnabled(true);
	        		
	        		// The query runs off the UI thread; until onPostExecute runs, the character
	        		// list shows nothing.
	        		pager.new QueryDbChuViet().execute();
	        	}
	            
	            return layout;
	        }
	    }
	    
	    /**
	     * Loads character rows through DbChuviet.queryDbChuviet on a background thread, then on
	     * the UI thread installs them in lv2 with a click handler.
	     */
	    private class QueryDbChuViet extends AsyncTask<Void, Void, ArrayList<ChuvietModel>> {
			@Override
			protected ArrayList<ChuvietModel> doInBackground(Void... data) {
				DbChuviet db = new DbChuviet(getApplicationContext());
				return db.queryDbChuviet();
			}
			
			 @Override
			protected void onPostExecute(final ArrayList<ChuvietModel> models) {
				AdapterLvTrachu adapter = new AdapterLvTrachu(R.layout.item_chu, models);
	    		lv2.setAdapter(adapter);
				lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View v,
							int position, long id) {
						
						Intent in = new Intent(getApplicationContext(), DetailsChuviet.class);
						// The clicked model is passed as a Serializable extra, so ChuvietModel
						// must stay Serializable.
						in.putExtra("data", models.get(position));
						startActivity(in);
						
						MainActivity.loadQCFull();
					}
				});
			}
		}
	    
	    /**
	     * Row adapter for the article page; each row shows an item name and a thumbnail fetched
	     * from its kThumb URL.
	     */
	    public class AdapterLvBaiviet extends ArrayAdapter<RowDataText> {
			List<RowDataText> listDatas;
			int layoutId;
			
			public AdapterLvBaiviet(int layoutId, List<RowDataText> listDatas) {
				super(getApplicationContext(), layoutId, listDatas);
				this.layoutId = layoutId;
				this.listDatas = listDatas;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				RowDataText model = listDatas.get(position);
				
				View row = convertView;
				
				if(row == null) {
					LayoutInflater inflater = getLayoutInflater();
					row = inflater.inflate(layoutId, parent, false);
				}
				
				TextView txt = (TextView) row.findViewById(R.id.itemlv_text);
				txt.setText(model.getkName());

				ImageView img = (ImageView) row.findViewById(R.id.itemlv_icon);
				// Every row, new or recycled, is reset to the launcher icon first so it does not
				// keep the previous item's picture while the download runs; the tag records which
				// URL the row now expects.
				img.setImageResource(R.drawable.ic_launcher);
				img.setTag(model.getkThumb());
				
				//load bitmap
				BitmapLoaderTask task = new BitmapLoaderTask(model.getkThumb(), img); 
				// A new download is started on each getView call; a result arriving after the row
				// has moved to another URL is dropped in onPostExecute.
				task.execute();
						
				return row;
			}
		}
	    
	    /**
	     * Downloads one thumbnail, decodes it and shrinks it, then hands it to the row's ImageView
	     * on the UI thread.
	     */
	    private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {
	    	 private String mImageKey;
	    	 ImageView img;
	    	 
	    	 public BitmapLoaderTask(String imageKey, ImageView img) {
	            mImageKey = imageKey;
	            this.img = img;
	        }

	    	@Override
	        protected Bitmap doInBackground(Void... params) {
	            HttpURLConnection connection = null;
	            try {
	            	int maxHeight = 150;
	            	int maxWidth = 150;
	            	
	            	URL url = new URL(mImageKey);
		            connection = (HttpURLConnection) url.openConnection();
		            connection.connect();
		            Bitmap bm = BitmapFactory.decodeStream(connection.getInputStream());
		            if (bm != null) {
		                int x = bm.getWidth();
		                int y = bm.getHeight();
		                // Halves both sides while both exceed 150, keeping the ratio. Example:
		                // 800x600 becomes 400x300, then 200x150, where the height is no longer
		                // above 150, so the result is 200x150; a 1000x100 image is never halved
		                // and is rescaled to its own size.
		                if (x >= maxWidth || y >= maxHeight) {
		                    while (x > maxWidth && y > maxHeight) {
		                        x = x / 2;
		                        y = y / 2;
		                    }
		                    bm = Bitmap.createScaledBitmap(bm, x, y, false);
		                }
		            }
		            return bm;
		        } catch (IOException e) {
		        	e.printStackTrace();
		        } finally {
		        	// Runs on success and on failure, so the connection is released either way.
		        	if (connection != null)
		        		connection.disconnect();
		        }
		        return null;
		    }

		    @Override
		    protected void onPostExecute(Bitmap bitmap) {
	             // A recycled row now shows another item, so a late thumbnail is dropped.
	             if (bitmap != null && mImageKey.equals(img.getTag())) {
	            	 img.setImageBitmap(bitmap);
	             }
	         }
		}
	}
	
	/**
	 * Character-list adapter that also backs the fast-scroll index: 27 sections, '#' for entries
	 * whose phatam starts with a digit, then one per letter.
	 */
	public class AdapterLvTrachu extends ArrayAdapter<ChuvietModel> implements SectionIndexer {
		List<ChuvietModel> listDatas;
		int layoutId;
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		public AdapterLvTrachu(int layoutId, List<ChuvietModel> listDatas) {
			super(getApplicationContext(), layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
			// Lowercasing leaves '#' as it is and turns the letters into a to z, the form compared
			// with each model's catId.
			this.mSections = mSections.toLowerCase();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChuvietModel model = listDatas.get(position);
			
			View row = convertView;
			
			if(row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(layoutId, parent, false);
			}
			

			TextView txt = (TextView) row.findViewById(R.id.phatam);
			txt.setText(model.getPhatam());
			 
			TextView txt2 = (TextView) row.findViewById(R.id.cachviet);
			txt2.setText(model.getCachviet());
					
			return row;
		}
		
		@Override
	    public int getPositionForSection(int section) {
			int p = 0;
	        for (int i = section; i >= 0; i--){
	            for (int j = 0; j < getCount(); j++){
	            	// Section 0 is matched by comparing the first character of phatam with each
	            	// digit 0 to 9.
	            	if (i == 0){
						//for numeric section
						for (int k = 0; k <= 9; k++){
							if (StringMatcher.match(String.valueOf(getItem(j).phatam.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						ChuvietModel mod = getItem(j);
						if (StringMatcher.match(mod.catId, String.valueOf(mSections.charAt(i))))
							return j;
					}
	            }
	        } 	        
	        // Reached when neither the requested section nor any section below it has an item, so
	        // the list jumps to the top.
	        return p;
	    }
		
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
		
		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
	        for (int i = 0; i < mSections.length(); i++) {
	            sections[i] = String.valueOf(mSections.charAt(i));
	        }
			return sections;
		}
	}
}
