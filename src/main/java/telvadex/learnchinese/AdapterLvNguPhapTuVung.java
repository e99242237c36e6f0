/*
 * Binds a list of RowDataText rows to list items that show each row's name and a thumbnail. Each
 * thumbnail goes through the shared Cache of the hosting ChineseGrammar activity, which shows a
 * placeholder and may start a download that later refreshes that activity's current tab adapter.
 * Row views are reused through a ViewHolder kept in the view's tag.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.RowDataText;
import app.utils.Common;

import java.util.List;

public class AdapterLvNguPhapTuVung extends ArrayAdapter<RowDataText> {

	Activity ctx;
	int layoutId;
	List<RowDataText> listDatas;

	public AdapterLvNguPhapTuVung(Activity context, int layoutRes,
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

		// The cast requires the adapter's Activity to be a ChineseGrammar; any other host throws
		// ClassCastException here. Its mIsScrolling flag keeps new downloads from starting during
		// a fling.
		ChineseGrammar instance = (ChineseGrammar) ctx;
		instance.mCache.loadAnh(ctx, model.getkThumb(), holder.mImageView, instance.mIsScrolling, Common.EN_ACTIVITY.CHINESE_GRAMMAR);
		return row;
	}

	/**
	 * Holds the two looked-up child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		private TextView mTextView;
		private ImageView mImageView;

		private ViewHolder(View base) {
			mTextView = (TextView) base.findViewById(R.id.itemlv_text);
			mImageView = (ImageView) base.findViewById(R.id.itemlv_icon);
		}
	}

}
