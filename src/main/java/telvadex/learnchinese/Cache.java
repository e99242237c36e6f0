/*
 * Keeps downloaded thumbnails in a memory-bounded LRU map keyed by image URL and fills ImageViews
 * from it. loadAnh shows a cached bitmap at once. Otherwise it shows the launcher icon and starts
 * a BitmapLoaderTask, but only when the list is not flinging, no download for that URL is pending
 * and the network is up. The task fetches and shrinks the image off the main thread and stores it.
 * It then tells the calling screen's adapter to redraw, so the next getView finds the bitmap
 * cached.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import app.utils.CheckInternet;
import app.utils.Common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Cache {

	private LruCache<String, Bitmap> mBitmapCache;
	private ArrayList<String> mCurrentTasks;
	private int mMaxWidth, mMaxHeight;

	public Cache(int maxSize, int width, int height) {
		mMaxWidth = width;
		mMaxHeight = height;

		mBitmapCache = new LruCache<String, Bitmap>(maxSize) {
			// Entries are sized in bytes at 4 bytes per pixel, so maxSize must be a byte count; a
			// 150x150 bitmap counts as 90,000.
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getHeight() * bitmap.getWidth() * 4;
			};
		};

		mCurrentTasks = new ArrayList<String>();
	}

	/**
	 * The first bitmap stored for a key is kept, and a later one for the same key is dropped.
	 */
	private void addBitmapToCache(String imageKey, Bitmap bitmap) {
		if (getBitmapFromCache(imageKey) == null) {
			mBitmapCache.put(imageKey, bitmap);
		}
	}

	private Bitmap getBitmapFromCache(String imageKey) {
		return mBitmapCache.get(imageKey);
	}

	public void loadAnh(Activity activity, String imageKey,
			ImageView imageView, boolean isScrolling, Common.EN_ACTIVITY en) {
		Bitmap bitmap = getBitmapFromCache(imageKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);

			// mCurrentTasks stops a second task for a URL that is already loading. URLs are added
			// in onPreExecute and removed in onPostExecute, both on the main thread.
			if (!isScrolling && !mCurrentTasks.contains(imageKey)) {
				if (CheckInternet.isNetworkAvailable(activity)) {
					BitmapLoaderTask task = new BitmapLoaderTask(imageKey, en,
							activity);
					task.execute();
				}

			}
		}
	}

	public void clear() {
		mBitmapCache.evictAll();
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

		private String mImageKey;
		private Common.EN_ACTIVITY en;
		private Activity activity;

		public BitmapLoaderTask(String imageKey, Common.EN_ACTIVITY en,
				Activity activity) {
			this.en = en;
			mImageKey = imageKey;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			HttpURLConnection connection = null;
			try {
				// The image key is used directly as the URL. A malformed key throws
				// MalformedURLException, an IOException caught below, and the task then returns
				// null.
				URL url = new URL(mImageKey);

				connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				bitmap = BitmapFactory
						.decodeStream(connection.getInputStream());
				if (bitmap != null) {

					int w = bitmap.getWidth(), h = bitmap.getHeight();
					// Halving keeps the aspect ratio and stops once either side is at or below its
					// limit. For example, 1000x600 with 150x150 limits goes to 500x300, then
					// 250x150, and stops because h is no longer above 150.
					if (w >= mMaxWidth || h >= mMaxHeight) {
						while ((w > mMaxWidth && h > mMaxHeight)) {
							w /= 2;
							h /= 2;
						}
						bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
					}

					addBitmapToCache(mImageKey, bitmap);
				}

			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				if (connection != null) connection.disconnect();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap param) {
			// The key is removed before the null check, so a failed download can be retried on a
			// later loadAnh.
			mCurrentTasks.remove(mImageKey);

			// notify ImageAdapter that dataset has changed
			if (param != null) {
				// en chooses which activity type to cast to, so the activity passed to loadAnh
				// must match en or the cast throws. On pager screens only the adapter of the tab
				// shown now is refreshed.
				switch (en) {
				case CHUYENTHANHNGU:
					ChuyenThanhNgu chuyenThanhNgu = (ChuyenThanhNgu) activity;
					chuyenThanhNgu.adapter.notifyDataSetChanged();
					break;
				case SACMAU_TQ:
					SacMauTQ sacMauTQ = (SacMauTQ) activity;
					sacMauTQ.adapter.notifyDataSetChanged();
					break;
				case LIST_DATA_TEXT:
					ListDataTextActivity listDataText = (ListDataTextActivity) activity;
					listDataText.adapter.notifyDataSetChanged();
					break;
				case PHATAM:
					PhatAmActivity phatAm = (PhatAmActivity) activity;
					if (phatAm.mViewPager.getCurrentItem() == 0)
						phatAm.adapterKTCB.notifyDataSetChanged();
					else
						phatAm.adapterVideo.notifyDataSetChanged();
					break;
				case BAIHAT_TQ:
					BaihatTQ baihatTQ = (BaihatTQ) activity;
					baihatTQ.adapter.notifyDataSetChanged();
					break;
				case YEUTHICH_TTCB:
					YeuthichTTCB yeuthichTTCB = (YeuthichTTCB) activity;
					yeuthichTTCB.adapter.notifyDataSetChanged();
					break;
				case YEUTHICH_KTBS:
					YeuthichKTBS yeuthichKTBS = (YeuthichKTBS) activity;
					yeuthichKTBS.adapter.notifyDataSetChanged();
					break;
				case VIDEO_CHITIET:
					VideoChitiet videoChitiet = (VideoChitiet) activity;
					videoChitiet.adapter.notifyDataSetChanged();
					break;
				case YEUTHICH_NANGCAO:
					YeuthichNangcao yeuthichNangcao = (YeuthichNangcao) activity;
					yeuthichNangcao.adapterThanhngu.notifyDataSetChanged();
					break;
				case CHINESE_GRAMMAR:
					ChineseGrammar chineseGrammar = (ChineseGrammar) activity;
					int curTab = chineseGrammar.mViewPager.getCurrentItem();
					if (curTab == 0)
						chineseGrammar.adapter1.notifyDataSetChanged();
					else if(curTab ==1)
						chineseGrammar.adapter2.notifyDataSetChanged();
					else
						chineseGrammar.adapter3.notifyDataSetChanged();
					break;
				case CHINESE_CLASSES:
					ChineseClass chineseClass = (ChineseClass) activity;
					chineseClass.adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}

	}
}
