/*
 * Fetches a JSON list of videos from the URL passed in the starting intent and turns each entry
 * into a row with name, duration, link and thumbnail. The rows are shown in a list whose
 * thumbnails load through an in-memory image cache, and a tap opens the YouTube player activity.
 * The "title" extra labels the toolbar and also selects which JSON fields are read. A scroll
 * listener records when the list is flinging and passes that flag to each thumbnail load. The
 * cache comes from RetainCache and is created only when that holder has none.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.RowVideoModel;
import app.utils.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChitiet extends Activity implements AbsListView.OnScrollListener {
	ListView lv;
	AdapterLv adapter;
	String url,tit;
	/**
	 * Written by onScrollStateChanged and read by getView for every thumbnail load.
	 */
	public boolean mIsScrolling=false;
	public Cache mCache ;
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
		AppController.sendAnalytics("VideoChitiet","Vào trang danh sách video");	
		// The cache is set up before the list is filled; getView skips image loading while it is
		// null.
		TaoCache();
		TextView title = (TextView) findViewById(R.id.toolbarchung_text);		
		tit = getIntent().getStringExtra("title");
		
		
		title.setText(tit);
		lv = (ListView) findViewById(R.id.videochitiet_lv);
		lv.setOnScrollListener(this);
		// This must be set before the task runs, because doInBackground reads the url field rather
		// than task parameters.
		url = getIntent().getStringExtra("url");
		new GetJSONDataAsyncTask().execute();		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the video list (id videochitiet_lv) updates the flag. During a fling the flag is
		// passed to the image loader for each row.
		if (view.getId() == R.id.videochitiet_lv) {
			if (scrollState == SCROLL_STATE_FLING) {
				mIsScrolling = true;
			} else {
				// Covers both the idle and the touch-scroll states.
				mIsScrolling = false;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	void TaoCache(){
		int memClass;
		int size;
		memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// One eighth of the app's memory class, in bytes
		size = 1024 * 1024 * memClass / 8;
		RetainCache c=RetainCache.getOrCreateRetainableCache();
		mCache=c.mRetainedCache;
		// Size is computed every time but is used only when the retained holder has no cache yet;
		// otherwise the existing cache is reused and stored back unchanged.
		if(mCache==null){		
			mCache = new Cache(size, 200, 200);
			c.mRetainedCache=mCache;
		}
	}
	
	class AdapterLv extends ArrayAdapter<RowVideoModel>{
		int layoutId;
		List<RowVideoModel> listDatas;
		public AdapterLv(int layoutId, List<RowVideoModel> listDatas) {
			super(getApplicationContext(), layoutId, listDatas);
			this.layoutId=layoutId;
			this.listDatas=listDatas;

		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowVideoModel model=listDatas.get(position);
			View row=convertView;
			ViewHolder holder=null;
			if (row==null) {
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(layoutId, parent, false);
				// The holder keeps the three child views found once per inflated row; recycled
				// rows get them back through the tag.
				holder=new ViewHolder(row);
				row.setTag(holder);
			}
			else{
				holder=(VideoChitiet.AdapterLv.ViewHolder) row.getTag();
			}

			holder.mTextViewName.setText(model.name);
			// minuteLength is shown as h:mm. For example, 75 gives hour 1 and minute 15, so
			// "1:15"; 65 gives "1:05".
			int hour=model.minuteLength/60;
			int minute=model.minuteLength%60;
			String sMinute;
			if (minute<10) {
				sMinute="0"+minute;
			}
			else{
				sMinute=minute+"";
			}
			String txtTimer=hour+":"+sMinute;
			holder.mTextViewTimer.setText(txtTimer);
			if(mCache!=null){
			// Passes the current fling flag and this screen's identifier along with the thumbnail
			// URL and target view.
			mCache.loadAnh(VideoChitiet.this, model.thumb, holder.mImageView,mIsScrolling,Common.EN_ACTIVITY.VIDEO_CHITIET);
			}
			return row;
		}

		private class ViewHolder{
			private TextView mTextViewName;
			private TextView mTextViewTimer;
			private ImageView mImageView;
			private ViewHolder(View base){
				this.mTextViewName=(TextView) base.findViewById(R.id.item_video_text);
				this.mTextViewTimer=(TextView) base.findViewById(R.id.item_video_timer_txt);
				this.mImageView=(ImageView) base.findViewById(R.id.item_video_thumb);
			}
		}
	}
	private class GetJSONDataAsyncTask extends AsyncTask<String, String, Void> {
		/**
		 * These fields carry data from doInBackground to onPostExecute. If the fetch fails, result
		 * stays "", the JSONObject constructor throws, and the toast path runs with an empty list.
		 */
		InputStream inputStream = null;
		String result = "";
		ProgressDialog p;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			p=new ProgressDialog(VideoChitiet.this);
			p.setMessage("Loading data ...");
			p.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpClient = null;
			HttpGet httpGet = null;
			try {
				httpClient = new DefaultHttpClient();
				httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				// Any exception caught below leaves inputStream null. The reading step then
				// throws, is caught by its general catch, and leaves result empty.
				inputStream = httpEntity.getContent();
			} catch (UnsupportedEncodingException e) {
				Log.e("UnsupportedEncodingException", e.toString());
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}
			try {
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				// Reads the body line by line and appends "\n" after each line, so the JSON text
				// keeps its line breaks.
				while ((line = bReader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				inputStream.close();
				result = sBuilder.toString();			

			} catch (Exception e) {
				Log.e("StringBuilding & BufferedReader", "Error converting result "
						+ e.toString());
			}
			// Shuts down the connection manager after the body has been read, releasing the
			// connection.
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			p.dismiss();
			ArrayList<RowVideoModel> models=new ArrayList<RowVideoModel>();
			try {

				JSONObject jObject = new JSONObject(result);
				JSONArray jArray = jObject.getJSONArray("result");
				for (int i = 0; i < jArray.length(); i++) {
					jObject = jArray.getJSONObject(i);
					RowVideoModel model=new RowVideoModel();
					// The title is compared ignoring case. "Learn Chinese with Yangyang" reads
					// "Name" and "Description". "Chinese lessons" reads "Name_en" and sets an
					// empty description. Any other title adds models with default field values.
					if (tit.compareToIgnoreCase("Learn Chinese with Yangyang")==0) {
						model.name=jObject.getString("Name");
						model.minuteLength=jObject.getInt("Minutes_length");
						model.link=jObject.getString("Link");
						StringTokenizer sz=new StringTokenizer(model.link,"&");
						model.link=sz.nextToken();
						String id=model.link.replace("http://www.youtube.com/watch?v=","");
						model.thumb=Common.THUMB_Youtube.replace("{id}",id);
						model.description=jObject.getString("Description");
					}
					
					else if (tit.compareToIgnoreCase("Chinese lessons")==0) {
						model.name=jObject.getString("Name_en");
						model.minuteLength=jObject.getInt("Minutes_length");
						model.link=jObject.getString("Link");
						StringTokenizer sz=new StringTokenizer(model.link,"&");
						model.link=sz.nextToken();
						String id=model.link.replace("http://www.youtube.com/watch?v=","");
						model.thumb=Common.THUMB_Youtube.replace("{id}",id);
						model.description=new String();
					}
					models.add(model);
				}
			} catch (JSONException e) {
				// Models parsed before the failing entry stay in the list and are still shown.
				Log.e("JSONException", "Error: " + e.toString());
				Toast.makeText(getApplicationContext(), "Could not load the videos", Toast.LENGTH_SHORT).show();
			}
			// Show the videos in reverse order
			final ArrayList<RowVideoModel> smodels=new ArrayList<RowVideoModel>();
			// For example, parsed items [a, b, c] become [c, b, a]. smodels is final so the click
			// listener indexes the same list the adapter shows.
			for (int i = models.size()-1; i>=0; i--) {
				smodels.add(models.get(i));
			}
			adapter=new AdapterLv(R.layout.item_video,smodels);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent in=new Intent(getApplicationContext(),YoutubeVideo.class);
					// The clicked position maps directly into smodels, the list behind the
					// adapter.
					in.putExtra("data",smodels.get(position));
					startActivity(in);
					MainActivity.loadQCFull();
				}
			});

		}
	}
}
