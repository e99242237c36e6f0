/*
 * Loads a clip list in two steps: doInBackground downloads the JSON and builds RowVideoModel rows
 * on a worker thread, then onPostExecute, on the UI thread, appends them to the caller's list and
 * refreshes its adapter. The list and adapter belong to the caller, so the list must be the one
 * the adapter shows. A network or JSON failure returns the rows parsed before it, possibly none.
 */
package app.widgets;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import app.models.RowVideoModel;
import app.utils.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * Reads a clip list of the clip API (the JSON of VideoChitiet's first feed) off the UI thread,
 * then adds its videos to models and refreshes adapter.
 */
public class GetJSONClips extends AsyncTask<Void, Void, ArrayList<RowVideoModel>> {
	String url;
	List<RowVideoModel> models;
	ArrayAdapter<RowVideoModel> adapter;

	public GetJSONClips(String url, List<RowVideoModel> models, ArrayAdapter<RowVideoModel> adapter) {
		this.url = url;
		this.models = models;
		this.adapter = adapter;
	}

	@Override
	protected ArrayList<RowVideoModel> doInBackground(Void... params) {
		ArrayList<RowVideoModel> kq = new ArrayList<RowVideoModel>();
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent(), "utf-8"), 8);
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				// readLine drops the line breaks, so they are put back; the JSON parser ignores
				// them anyway.
				sBuilder.append(line + "\n");
			}
			bReader.close();
			// A body without a "result" array throws JSONException here, and the empty list is
			// returned.
			JSONArray jArray = new JSONObject(sBuilder.toString()).getJSONArray("result");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				RowVideoModel model = new RowVideoModel();
				model.name = jObject.getString("Name");
				// getInt also takes a numeric string; anything else ends the loop, keeping only
				// the earlier rows.
				model.minuteLength = jObject.getInt("Minutes_length");
				// Only the watch URL before the first "&" is kept; its id names the thumbnail.
				model.link = new StringTokenizer(jObject.getString("Link"), "&").nextToken();
				String id = model.link.replace("http://www.youtube.com/watch?v=", "");
				model.thumb = Common.THUMB_Youtube.replace("{id}", id);
				model.description = jObject.getString("Description");
				kq.add(model);
			}
		} catch (IOException e) {
			Log.e("IOException", e.toString());
		} catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
		}
		return kq;
	}

	@Override
	protected void onPostExecute(ArrayList<RowVideoModel> result) {
		// Rows are appended, not replacing what the list already holds.
		models.addAll(result);
		adapter.notifyDataSetChanged();
	}
}
