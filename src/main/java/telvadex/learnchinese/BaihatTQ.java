package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowVideoModel;
import app.utils.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chinese songs: the song videos of the clip API, with thumbnails; a tap opens YoutubeVideo.
 */
public class BaihatTQ extends Activity {
	public AdapterLv adapter;
	public Cache mCache;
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
		adapter = new AdapterLv(R.layout.item_video, models);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), YoutubeVideo.class);
				in.putExtra("data", (Serializable) models.get(position));
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

		new GetJSONDataAsyncTask().execute();
	}

	void TaoCache() {
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		final int cacheSize = 1024 * 1024 * memClass / 8;
		RetainCache c = RetainCache.getOrCreateRetainableCache();
		mCache = c.mRetainedCache;
		if (mCache == null) {
			mCache = new Cache(cacheSize, 200, 200);
			c.mRetainedCache = mCache;
		}
	}

	public class AdapterLv extends ArrayAdapter<RowVideoModel> {
		int layoutId;
		List<RowVideoModel> listDatas;

		public AdapterLv(int layoutId, List<RowVideoModel> listDatas) {
			super(BaihatTQ.this, layoutId, listDatas);
			this.layoutId = layoutId;
			this.listDatas = listDatas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowVideoModel model = listDatas.get(position);
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(layoutId, parent, false);
			}
			((TextView) row.findViewById(R.id.item_video_text)).setText(model.name);
			// 75 minutes shows as "1:15"
			int minute = model.minuteLength % 60;
			((TextView) row.findViewById(R.id.item_video_timer_txt)).setText(model.minuteLength / 60 + ":" + (minute < 10 ? "0" : "") + minute);
			mCache.loadAnh(BaihatTQ.this, model.thumb,
					(ImageView) row.findViewById(R.id.item_video_thumb), false, Common.EN_ACTIVITY.BAIHAT_TQ);
			return row;
		}
	}

	/**
	 * Reads the clip list (same JSON as VideoChitiet's first feed) into the list.
	 */
	private class GetJSONDataAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog p;

		@Override
		protected void onPreExecute() {
			p = new ProgressDialog(BaihatTQ.this);
			p.setMessage("Loading data ...");
			p.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
				BufferedReader bReader = new BufferedReader(new InputStreamReader(
						httpResponse.getEntity().getContent(), "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = bReader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				bReader.close();
				result = sBuilder.toString();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			p.dismiss();
			try {
				JSONArray jArray = new JSONObject(result).getJSONArray("result");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					RowVideoModel model = new RowVideoModel();
					model.name = jObject.getString("Name");
					model.minuteLength = jObject.getInt("Minutes_length");
					// Only the watch URL before the first "&" is kept; its id names the thumbnail.
					model.link = new StringTokenizer(jObject.getString("Link"), "&").nextToken();
					String id = model.link.replace("http://www.youtube.com/watch?v=", "");
					model.thumb = Common.THUMB_Youtube.replace("{id}", id);
					model.description = jObject.getString("Description");
					models.add(model);
				}
			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
