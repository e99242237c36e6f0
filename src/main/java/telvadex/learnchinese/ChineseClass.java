/*
 * Lists the class entries in DataText.classModels, each row with a name and a thumbnail. onCreate
 * reports the visit, shows a banner, gets the image Cache through TaoCache and binds the inner
 * AdapterLv. Tapping a row opens DetailsWebview for that entry. The scroll listener keeps
 * mIsScrolling, which getView passes to the cache so thumbnails are not downloaded during a fling.
 * Finished downloads call back into adapter through Cache's CHINESE_CLASSES case.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowDataText;
import app.utils.Common;

import java.util.List;

public class ChineseClass extends Activity implements OnScrollListener {

    public Cache mCache;
    public boolean mIsScrolling = false;

    @Override
    public void onBackPressed() {
        MainActivity.loadQCFull();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_datatext);

        AppController.sendAnalytics("Chinese classes", "V\u00e0o trang Chinese classes");
        MainActivity.HienThiQCBanner(this);

        // The cache is set up before the adapter exists, so the first rows drawn can already
        // request thumbnails.
        TaoCache();

        TextView txtTitle = (TextView) findViewById(R.id.toolbarchung_text);
        txtTitle.setText("Chinese Classes");

        ListView lv = (ListView) findViewById(R.id.lv);

        // This field must be set before any download finishes, because Cache's onPostExecute casts
        // this activity and calls notifyDataSetChanged on it.
        adapter = new AdapterLv(this, R.layout.item_lv, DataText.classModels);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Passes the tapped row's model and index, a type of 1 and the class category id
                // as extras.
                Intent in = new Intent(getApplicationContext(), DetailsWebview.class);
                in.putExtra("data", DataText.classModels.get(position));
                in.putExtra("type", 1);
                in.putExtra("datatype", DataText.CATID_CLASS);
                in.putExtra("index", position);
                startActivity(in);

                MainActivity.loadQCFull();
            }
        });

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean flag = false;
        // Only the class list (id lv) changes mIsScrolling; any other state than
        // fling clears it, so downloads resume once the fling settles.
        if (view.getId() == R.id.lv) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                    flag = true;
                    break;
                default:
                    flag = false;
                    break;
            }
            mIsScrolling = flag;
        }

    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Package-visible so Cache.BitmapLoaderTask can reach it after a thumbnail arrives.
     */
    AdapterLv adapter;

    /**
     * Binds rows like AdapterLvNguPhapTuVung, but reads mCache and mIsScrolling straight from this
     * activity.
     */
    class AdapterLv extends ArrayAdapter<RowDataText> {

        Activity ctx;
        int layoutId;
        List<RowDataText> listDatas;

        public AdapterLv(Activity context, int layoutRes,
                         List<RowDataText> listDatas) {
            super(context, layoutRes, listDatas);
            ctx = context;
            this.layoutId = layoutRes;
            this.listDatas = listDatas;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RowDataText model = listDatas.get(position);

            View row = convertView;

            ViewHolder holder;

            if (row == null) {
                LayoutInflater inflater = ctx.getLayoutInflater();

                row = inflater.inflate(layoutId, parent, false);

                holder = new ViewHolder(row);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.mTextView.setText(model.getkName());

            // With no cache the row keeps whatever image the layout or a recycled view already
            // holds.
            if (mCache != null)
                mCache.loadAnh(ctx, model.getkThumb(),
                        holder.mImageView, mIsScrolling,
                        Common.EN_ACTIVITY.CHINESE_CLASSES);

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

    /**
     * Takes the Cache held by RetainCache and builds a new one only when that holds none. The new
     * one is stored back, so later calls get the same instance.
     */
    void TaoCache() {
        // cache takes one eighth of the app's memory class
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryclass = am.getMemoryClass();
        // For example, a memory class of 64 gives 1024*1024*64/8 = 8,388,608 bytes, matching
        // Cache.sizeOf's byte count. That is room for about 93 thumbnails of 150x150 at 90,000
        // bytes each.
        int cacheSize = 1024 * 1024 * memoryclass / 8;

        RetainCache retainCache = RetainCache.getOrCreateRetainableCache();
        mCache = retainCache.mRetainedCache;

        if (mCache == null) {
            // Downloads larger than 150 on both sides are halved toward this bound before caching.
            int maxWidth = 150;
            int maxHeight = 150;
            mCache = new Cache(cacheSize, maxWidth, maxHeight);
            retainCache.mRetainedCache = mCache;
        }
    }


}
