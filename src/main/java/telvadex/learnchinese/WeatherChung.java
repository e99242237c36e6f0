/*
 * Shows the current weather for one city and opens the detailed forecast on demand. onCreate picks
 * the city from the launch intent's "activity" extra. Value 1 uses the saved location and reuses
 * MainActivity.stringJsonWeather when it already holds text; values 2 and 3 use the TPChinaModel
 * in the "city" extra. A network load sets the shared url field and runs GetJSONDataAsyncTask,
 * which hands the response text to parseDataLenGiaodien to fill the icon and temperature and arm
 * the detail button. When the detail screen returns a city, onActivityResult builds a new url and
 * loads again.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.TPChinaModel;
import app.utils.Common;
import app.utils.DecodeIcon;
import app.utils.MyEffect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherChung extends Activity {

	ImageView ivWeather;
	TextView thanhpho;
	TextView nhietdo;
	TextView btnChitiet;
	View progress;
	/**
	 * Address for the next GetJSONDataAsyncTask; it must be set before execute() because
	 * doInBackground reads this field, not a parameter.
	 */
	String url;
	/**
	 * {id} is replaced with either the saved city name, URL-encoded, or mod.getToado(), which goes
	 * into the query as it is.
	 */
	String urlgoc = "http://www.worldweatheronline.com/feed/premium-weather-v2.ashx?key=YOUR_API_KEY&feedkey=YOUR_FEED_KEY&format=json&q={id}&includeLocation=yes&num_of_days=7&fx=yes&extra=isDayTime,utcDateTime";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Shows the progress view and greys the detail button while reloading; only a
			// successful parseDataLenGiaodien restores both.
			progress.setVisibility(View.VISIBLE);
			btnChitiet.setBackgroundColor(Color.parseColor("#a9a9a9"));
			TPChinaModel mod = (TPChinaModel) data.getSerializableExtra("city");
			String city = mod.getName();
			thanhpho.setText(city);
			url = urlgoc.replace("{id}", mod.getToado());
			new GetJSONDataAsyncTask().execute();
		}
	}

	
	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		
		//Hiển thị QC banner
		MainActivity.HienThiQCBanner(this);
		//Gửi phân tích
        AppController.sendAnalytics("WeatherChitiet", "Vào trang xem thông tin thời tiết chung");
		//set text
		TextView toolbarText = (TextView) findViewById(R.id.toolbarchung_text);
		toolbarText.setText("Weather forecast");
		ivWeather = (ImageView) findViewById(R.id.weatherchung_imgweather);
		thanhpho = (TextView) findViewById(R.id.weatherchung_thanhpho);
		nhietdo = (TextView) findViewById(R.id.weatherchung_nhietdo);
		btnChitiet = (TextView) findViewById(R.id.weatherchung_btnchitiet);
		progress = findViewById(R.id.weatherchung_progress);
		
		btnChitiet.setBackgroundColor(Color.parseColor(Common.COLOR_Darkred));
		
		//chọn nguồn thành phố theo màn hình gọi tới
		int activity = getIntent().getIntExtra("activity", 0);
		// Any value other than 1, 2 or 3, including the default 0 when the extra is missing,
		// matches no case, so nothing is loaded.
		switch (activity) {
		case 1: 
			SharedPreferences pre = getSharedPreferences("user_location", MODE_PRIVATE);
			String codeCity = pre.getString("city", "Hanoi");
			//viết hoa ký tự đầu
			String chudau = codeCity.charAt(0)+"";
			// Upper-cases only the first character, e.g. "hanoi" becomes "Hanoi"; the rest is kept
			// as stored.
			thanhpho.setText(chudau.toUpperCase() + codeCity.substring(1));
			
			//check đã có weather chưa, nếu có rồi thì khỏi tải nữa
			if(MainActivity.stringJsonWeather.compareTo(new String()) != 0){
				parseDataLenGiaodien(MainActivity.stringJsonWeather);
			} else {
				//kết nối và phân tích json thôi
				url = urlgoc.replace("{id}", Uri.encode(codeCity));
				new GetJSONDataAsyncTask().execute();
			}
			break;
		case 2:
		case 3:
			// Both case 2 and case 3 expect a TPChinaModel in the "city" extra.
			TPChinaModel mod = (TPChinaModel) getIntent().getSerializableExtra("city");
			String city = mod.getName();
			thanhpho.setText(city);
			url = urlgoc.replace("{id}", mod.getToado());
			new GetJSONDataAsyncTask().execute();
			break;
		}
	}
	
	private class GetJSONDataAsyncTask extends AsyncTask<String, String, Void> {
		/**
		 * Filled by doInBackground and read in onPostExecute. result starts empty, so a failed
		 * load reaches the parser as an empty string.
		 */
		InputStream inputStream = null;
		String result = "";

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(String... params) {
              
		    HttpClient httpClient = new DefaultHttpClient();
		    try{
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent(); 
		    } catch(UnsupportedEncodingException e1){
		    	Log.e("UnsupportedEncodingException", e1.toString());
		    	e1.printStackTrace();
		    } catch (ClientProtocolException e2) {
		    	Log.e("ClientProtocolException", e2.toString());
		    	e2.printStackTrace();
		    } catch (IllegalStateException e3) {
		    	Log.e("IllegalStateException", e3.toString());
		    	e3.printStackTrace();
		    } catch (IOException e4) {
		    	Log.e("IOException", e4.toString());
		    	e4.printStackTrace();
		    }
		    // If the request threw above, inputStream is still null; the reader setup then throws,
		    // the catch below logs it, and result stays empty.
		    try{
		    	BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
		    	StringBuilder sBuilder = new StringBuilder();
		    	  
		    	String line = null;
		    	while ((line = bReader.readLine()) != null) {
		    		// readLine strips line endings, so a newline is added back after each line;
		    		// the JSON parser ignores this whitespace.
		    		sBuilder.append(line + "\n");
		    	}

		    	inputStream.close();
		    	result = sBuilder.toString();
		    } catch(Exception e){
		    	Log.e("StringBuilding & BufferedReader", "Error converting result "+e.toString());
		    }
		    // Releases the client's connections once both try blocks have finished.
		    httpClient.getConnectionManager().shutdown();
	    	return null;
		}

		protected void onPostExecute(Void v) {
			// onPostExecute runs on the UI thread, so the parser may update views from here.
			parseDataLenGiaodien(result);
		}
	}
	
	/**
	 * result is final so the click listener below can capture it and pass the same text to the
	 * detail screen. A JSONException at any step leaves the progress view and button colour
	 * unchanged and attaches no new listener.
	 */
	void parseDataLenGiaodien(final String result){
		try {
			
			JSONObject thongsoHientai = new JSONObject(result).getJSONObject("data").getJSONArray("current_condition").getJSONObject(0);
			String day="";
			if(thongsoHientai.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
		
			//lấy tên file ảnh
			String url_weather = thongsoHientai.getString("weatherCode")+"_"+day+"_sm.png";
			//lấy ảnh
			ivWeather.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));

			//Hiển thị nhiệt độ
			int doC = (int) ((thongsoHientai.getInt("temp_F")-32)/1.8);
			nhietdo.setText(doC+"ºC");
			
			//show chi tiết thời tiết
			progress.setVisibility(View.GONE);
			btnChitiet.setBackgroundColor(Color.parseColor(Common.COLOR_Darkred));
			
			// Each successful parse replaces the listener, so a click sends the latest parsed text
			// and the city name currently shown.
			btnChitiet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Play sound
					MyEffect.playClickedEffect(v);
					//Mở màn hình thời tiết chi tiết
					Intent in = new Intent(WeatherChung.this, WeatherChitiet.class);
					in.putExtra("data", result);
					in.putExtra("ten_thanhpho", thanhpho.getText().toString());
					// Request code 1; when the detail screen returns RESULT_OK with a city,
					// onActivityResult reloads for it.
					startActivityForResult(in, 1);
					
					MainActivity.loadQCFull();
				}
			});
			
			
		} catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
		}
	}

}
