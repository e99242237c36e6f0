package app.widgets;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import telvadex.learnchinese.MainActivity;

/**
 * Fetches the weather feed ahead of time and keeps the body in MainActivity.stringJsonWeather,
 * so WeatherChung can show it without loading again. On failure the field is left as it was
 * (empty), and WeatherChung loads the feed itself.
 */
public class GetJSONWeather extends AsyncTask<Void, Void, String> {
	String url;

	public GetJSONWeather(String url) {
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// A non-200 reply returns "", so the stored body is left as it was.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return result;
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"), 8);
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}
			inputStream.close();
			result = sBuilder.toString();
		} catch (Exception e) {
			Log.e("GetJSONWeather", "Error loading weather " + e.toString());
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread. Only a non-empty body replaces the field, and the "\n" added per
		// line makes any read line count.
		if (result.length() > 0)
			MainActivity.stringJsonWeather = result;
	}
}
