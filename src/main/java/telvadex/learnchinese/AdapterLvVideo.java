package telvadex.learnchinese;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.RowVideoModel;
import app.utils.Common;

import java.util.List;

/**
 * Rows of a clip list: the video's name, its length and its thumbnail through the shared Cache,
 * which refreshes the list of the screen named by en.
 */
public class AdapterLvVideo extends ArrayAdapter<RowVideoModel> {

	Activity ctx;
	int layoutId;
	List<RowVideoModel> listDatas;
	Cache mCache;
	Common.EN_ACTIVITY en;

	public AdapterLvVideo(Activity context, int layoutId, List<RowVideoModel> listDatas,
			Cache mCache, Common.EN_ACTIVITY en) {
		super(context, layoutId, listDatas);
		this.ctx = context;
		this.layoutId = layoutId;
		this.listDatas = listDatas;
		this.mCache = mCache;
		this.en = en;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Hours are not capped: 600 minutes shows as "10:00".
		RowVideoModel model = listDatas.get(position);
		View row = convertView;
		// A recycled row is reused; every view is set again below, so nothing of its earlier clip
		// remains.
		if (row == null) {
			row = ctx.getLayoutInflater().inflate(layoutId, parent, false);
		}
		((TextView) row.findViewById(R.id.item_video_text)).setText(model.name);
		// 75 minutes shows as "1:15"
		int minute = model.minuteLength % 60;
		((TextView) row.findViewById(R.id.item_video_timer_txt)).setText(model.minuteLength / 60 + ":" + (minute < 10 ? "0" : "") + minute);
		// Called on every bind, reused rows included, so the image view is asked for the current
		// clip's thumb.
		mCache.loadAnh(ctx, model.thumb, (ImageView) row.findViewById(R.id.item_video_thumb), false, en);
		return row;
	}
}
