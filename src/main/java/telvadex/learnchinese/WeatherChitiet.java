/*
 * Shows a detailed forecast screen built from JSON text that the caller passes in the "data"
 * extra, along with a place name in "ten_thanhpho". onCreate parses that text once into ret. Three
 * display routines then read from it: one fills the place name, clock and date; one fills the
 * current-condition block; and one is called seven times, each time filling one day block for
 * positions 0 to 6 of the weather array. Each routine catches its own JSONException, so a gap in
 * the data blanks only that part of the screen. Picking another city from the toolbar launches
 * ThanhPhoChina; on success the chosen city is handed back to this screen's caller and this screen
 * closes.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.models.TPChinaModel;
import app.utils.DecodeIcon;
import app.utils.MyEffect;
import app.utils.NgayGioHienTai;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherChitiet extends Activity{

	ImageView ivWeather;
	TextView thanhpho;
	TextView nhietdo;
	TextView title;
	/**
	 * Parsed forecast read by every display method; it is set once in onCreate before any of them
	 * runs, and it is never null after that because a parse failure falls back to an empty object.
	 */
	JSONObject ret;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled, whatever the request code; the city picker is the only screen
		// started from here. The chosen city is copied into this activity's own launch intent and
		// returned as its result, so the caller receives a "city" extra while this screen closes.
		if(resultCode == RESULT_OK){
			TPChinaModel model = (TPChinaModel) data.getSerializableExtra("city");
			Intent in = getIntent();
			in.putExtra("city", model);
			setResult(RESULT_OK, in);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// No result is set on this path, so the caller sees RESULT_CANCELED and keeps its current
		// city.
		MainActivity.loadQCFull();
		super.onBackPressed();
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_chitiet);
		//Gửi phân tích
        AppController.sendAnalytics("WeatherChitiet", "Vào trang xem dự báo thời tiết 7 ngày");
		//Hiển thị QC banner
		MainActivity.HienThiQCBanner(this);

		// title must be looked up here, before HienThiThanhPhoVaNgayGio writes to it.
		title = (TextView) findViewById(R.id.toolbar_text);
		
		ImageView toolbarThanhpho = (ImageView) findViewById(R.id.toolbar_thanhpho_china);
		toolbarThanhpho.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Play sound
				MyEffect.playClickedEffect(v);
				
				//Mở màn hình chọn thành phố
				Intent in = new Intent(getApplicationContext(), ThanhPhoChina.class);
				// Request code 1; the reply comes back through onActivityResult above.
				startActivityForResult(in, 1);
			
				//LoadQC Full
				MainActivity.loadQCFull();
			}
		});
		
		
		//lấy dữ liệu json
		String data = getIntent().getStringExtra("data");
		
        // A missing or unparsable forecast leaves ret empty, so every display method below fails
        // with the JSONException it handles instead of a NullPointerException.
        try {
        	ret = new JSONObject(data == null ? "" : data);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = new JSONObject();
		}
        
        // The display calls only read ret, so their order among themselves does not matter, but
        // all of them must come after ret and title are set.
        HienThiThanhPhoVaNgayGio();
        
        HienThiThoiTietHienTai();
        
        //Hiển thị thời tiết từng ngày
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay1), HomQua);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay2), HomNay);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay3), NgayMai);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay4), Ngay2);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay5), Ngay3);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay6), Ngay4);
        HienThiThoiTietNgayGan(findViewById(R.id.view_ngay7), Ngay5);
        
	}

	//số chỉ ngày trong json
	final int HomQua = 0;
	/**
	 * Positions in the data.weather array, from 0 to 6. They are instance field initialisers, so
	 * they already hold these values when onCreate runs, even though they are declared after it.
	 */
	final int HomNay = 1;
	final int NgayMai = 2;
	final int Ngay2 = 3;
	final int Ngay3 = 4;
	final int Ngay4 = 5;
	final int Ngay5 = 6;
	
	/**
	 * Fills one day block, looking up views through parent so the same child ids can repeat in all
	 * seven blocks without clashing. indexngay picks the day from data.weather. The array needs at
	 * least indexngay+1 entries, and each day needs at least eight hourly entries; otherwise
	 * getJSONObject throws and the catch below stops the fill part-way, leaving views written so
	 * far as they are.
	 */
	void HienThiThoiTietNgayGan(View parent, int indexngay){
		try{
			//Hiển thị ngày
			TextView ngaytitle = (TextView) parent.findViewById(R.id.tv_date);
			
			JSONObject data = ret.getJSONObject("data");
			JSONObject ngay = data.getJSONArray("weather").getJSONObject(indexngay);
			
			ngaytitle.setText(ngay.getString("date"));
			
			//Hiển thị mặt trời
			
			JSONObject mattroi = ngay.getJSONArray("astronomy").getJSONObject(0);
			//BinhMinh
			String moc = mattroi.getString("sunrise");
			TextView tvBinhMinh = (TextView) parent.findViewById(R.id.tv_timeBinhMinh);
			tvBinhMinh.setText(moc);
			//HoangHon
			String lan = mattroi.getString("sunset");
			TextView tvHoangHon = (TextView) parent.findViewById(R.id.tv_timeHoangHon);
			tvHoangHon.setText(lan);
			//Nhiet do cao nhat
			int doMax = (int) ((ngay.getInt("maxtempF")-32)/1.8);
			String nhietdoMax = doMax+"ºC";
			TextView tvNhietdoCaoNhat = (TextView) parent.findViewById(R.id.tv_nhietdoCaoNhat);
			tvNhietdoCaoNhat.setText(nhietdoMax);
			//Nhiet do thap nhat
			int doMin = (int) ((ngay.getInt("mintempF")-32)/1.8);
			String nhietdoMin = doMin+"ºC";
			TextView tvNhietdoThapNhat = (TextView) parent.findViewById(R.id.tv_nhietdoThapNhat);
			tvNhietdoThapNhat.setText(nhietdoMin);
			
			//Thông số sáng
			JSONObject buoi = ngay.getJSONArray("hourly").getJSONObject(2);
			String day="";
			// Only the exact lower-case text "yes" selects the day icon; any other value picks
			// night. The icon name is weatherCode, then day or night, then "_sm.png". For example,
			// weatherCode "122" with "yes" gives "122_day_sm.png", which is passed to
			// DecodeIcon.getAssetImage with "img_thoitiet".
			if(buoi.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
			String url_weather = buoi.getString("weatherCode")+"_"+day+"_sm.png";
			ImageView ivWeatherSang = (ImageView) parent.findViewById(R.id.iv_weatherSang);
			ivWeatherSang.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));
			//do C
			int doC = (int) ((buoi.getInt("tempF")-32)/1.8);
			TextView nhietdoSang = (TextView) parent.findViewById(R.id.tv_doC_weatherSang);
			nhietdoSang.setText(doC+"ºC");
			//do Am
			TextView doamSang = (TextView) parent.findViewById(R.id.tv_doAm_weatherSang);
			// Humidity, pressure, visibility and wind speed are shown as received, with only a
			// unit suffix appended.
			doamSang.setText(buoi.getString("humidity")+"%");
			//Ap suat
			TextView apsuatSang = (TextView) parent.findViewById(R.id.tv_apSuat_weatherSang);
			apsuatSang.setText(buoi.getString("pressure")+" mb");
			//Tam Nhin
			TextView tamnhinSang = (TextView) parent.findViewById(R.id.tv_tamNhin_weatherSang);
			tamnhinSang.setText(buoi.getString("visibility")+"km");
			//Toc do gio
			TextView tocdogioSang = (TextView) parent.findViewById(R.id.tv_tocDoGio_weatherSang);
			tocdogioSang.setText(buoi.getString("windspeedKmph")+"km/h");
			
			//Thông số buổi trưa
			buoi = ngay.getJSONArray("hourly").getJSONObject(4);
			day="";
			if(buoi.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
			url_weather = buoi.getString("weatherCode")+"_"+day+"_sm.png";
			ImageView ivWeatherTrua = (ImageView) parent.findViewById(R.id.iv_weatherTrua);
			ivWeatherTrua.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));
			//do C
			doC = (int) ((buoi.getInt("tempF")-32)/1.8);
			TextView nhietdoTrua = (TextView) parent.findViewById(R.id.tv_doC_weatherTrua);
			nhietdoTrua.setText(doC+"ºC");
			//do Am
			TextView doamTrua = (TextView) parent.findViewById(R.id.tv_doAm_weatherTrua);
			doamTrua.setText(buoi.getString("humidity")+"%");
			//Ap suat
			TextView apsuatTrua = (TextView) parent.findViewById(R.id.tv_apSuat_weatherTrua);
			apsuatTrua.setText(buoi.getString("pressure")+" mb");
			//Tam Nhin
			TextView tamnhinTrua = (TextView) parent.findViewById(R.id.tv_tamNhin_weatherTrua);
			tamnhinTrua.setText(buoi.getString("visibility")+"km");
			//Toc do gio
			TextView tocdogioTrua = (TextView) parent.findViewById(R.id.tv_tocDoGio_weatherTrua);
			tocdogioTrua.setText(buoi.getString("windspeedKmph")+"km/h");
			
			//Thông số buổi chiều
			buoi = ngay.getJSONArray("hourly").getJSONObject(6);
			day="";
			if(buoi.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
			url_weather = buoi.getString("weatherCode")+"_"+day+"_sm.png";
			ImageView ivWeatherChieu = (ImageView) parent.findViewById(R.id.iv_weatherChieu);
			ivWeatherChieu.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));
			//do C
			doC = (int) ((buoi.getInt("tempF")-32)/1.8);
			TextView nhietdoChieu = (TextView) parent.findViewById(R.id.tv_doC_weatherChieu);
			nhietdoChieu.setText(doC+"ºC");
			//do Am
			TextView doamChieu = (TextView) parent.findViewById(R.id.tv_doAm_weatherChieu);
			doamChieu.setText(buoi.getString("humidity")+"%");
			//Ap suat
			TextView apsuatChieu = (TextView) parent.findViewById(R.id.tv_apSuat_weatherChieu);
			apsuatChieu.setText(buoi.getString("pressure")+" mb");
			//Tam Nhin
			TextView tamnhinChieu = (TextView) parent.findViewById(R.id.tv_tamNhin_weatherChieu);
			tamnhinChieu.setText(buoi.getString("visibility")+"km");
			//Toc do gio
			TextView tocdogioChieu = (TextView) parent.findViewById(R.id.tv_tocDoGio_weatherChieu);
			tocdogioChieu.setText(buoi.getString("windspeedKmph")+"km/h");
			
			//Thông số buổi đêm
			buoi = ngay.getJSONArray("hourly").getJSONObject(7);
			day="";
			if(buoi.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
			url_weather = buoi.getString("weatherCode")+"_"+day+"_sm.png";
			ImageView ivWeatherDem = (ImageView) parent.findViewById(R.id.iv_weatherDem);
			ivWeatherDem.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));
			//do C
			doC = (int) ((buoi.getInt("tempF")-32)/1.8);
			TextView nhietdoDem = (TextView) parent.findViewById(R.id.tv_doC_weatherDem);
			nhietdoDem.setText(doC+"ºC");
			//do Am
			TextView doamDem = (TextView) parent.findViewById(R.id.tv_doAm_weatherDem);
			doamDem.setText(buoi.getString("humidity")+"%");
			//Ap suat
			TextView apsuatDem = (TextView) parent.findViewById(R.id.tv_apSuat_weatherDem);
			apsuatDem.setText(buoi.getString("pressure")+" mb");
			//Tam Nhin
			TextView tamnhinDem = (TextView) parent.findViewById(R.id.tv_tamNhin_weatherDem);
			tamnhinDem.setText(buoi.getString("visibility")+"km");
			//Toc do gio
			TextView tocdogioDem = (TextView) parent.findViewById(R.id.tv_tocDoGio_weatherDem);
			tocdogioDem.setText(buoi.getString("windspeedKmph")+"km/h");
		}catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
			  // Shows the exception text to the user as well as logging it. Each of the seven
			  // calls catches separately, so several bad days can each raise their own toast.
			  Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		  }
		
	}
	
	/*
	 * Hiển thị thành phố và ngày, giờ
	 */
	void HienThiThanhPhoVaNgayGio(){
		try {
			//lấy tên thành phố
			JSONObject diachi = ret.getJSONObject("data").getJSONArray("nearest_area").getJSONObject(0);
			// The name shown comes from the ten_thanhpho extra below, not from these values.
			// Because these reads come first, missing nearest_area data throws before the clock,
			// date and title are filled.
			String s_area = diachi.getJSONArray("areaName").getJSONObject(0).getString("value");
			String s_country = diachi.getJSONArray("country").getJSONObject(0).getString("value");
			String str = s_area+" ( "+s_country+" ) ";
			
			//Hiển thị tên thành phố lên textview
	    	title.setSelected(true);
	    	title.setTextColor(Color.WHITE);

			//Hiển thị tên thành phố lên textview
	    	TextView tvLocationCity = (TextView) findViewById(R.id.tv_location_city);
            
			//Thời gian
			TextView tvTimeCurrent = (TextView) findViewById(R.id.tv_timeCurrent_wearther);
			// Time and date come from NgayGioHienTai at the moment the screen opens, not from the
			// forecast JSON, and nothing here refreshes them.
			tvTimeCurrent.setText(NgayGioHienTai.layGioPhut());
			
			TextView tvDateCurrent = (TextView) findViewById(R.id.tv_dateCurrent);
			tvDateCurrent.setText(NgayGioHienTai.layNgay());
			
			//Lấy khu vực người dùng muốn xem thời tiết
			String city = getIntent().getStringExtra("ten_thanhpho");

			title.setText(city);
			tvLocationCity.setText(city);

			
		} catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
		}
	}
	
	
	/*
	 * Hiển thị thời tiết hiện cho ngày hiện tại
	 */
	void HienThiThoiTietHienTai(){
		try{
			//Lấy về đối tượng thời tiết
			JSONObject thongsoHientai = ret.getJSONObject("data").getJSONArray("current_condition").getJSONObject(0);
            String day="";
            //Kiểm tra thời gian đó có phải là ban ngày hay không
			if(thongsoHientai.getString("isdaytime").compareTo("yes")==0){
				day = "day";
			} else day = "night";
			//Hiển thị thời tiết hiện tại
			String url_weather = thongsoHientai.getString("weatherCode")+"_"+day+"_sm.png";
			ImageView ivWeather = (ImageView) findViewById(R.id.iv_CurrWeather);
			ivWeather.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(), url_weather, "img_thoitiet"));
			// Same truncating conversion as the day blocks, e.g. 32 gives 0ºC and 100 gives 68/1.8
			// = 37.8, shown as 37.
			int doC = (int) ((thongsoHientai.getInt("temp_F")-32)/1.8);
			TextView nhietdo = (TextView) findViewById(R.id.tv_CurrdoC);
			nhietdo.setText(doC+"ºC");

			//Hiển thị thông số thời tiết hiện tại lên texview
			//độ ẩm
			TextView doam = (TextView) findViewById(R.id.tv_locationCurr_doAm);
			doam.setText(thongsoHientai.getString("humidity")+"%");
			//áp suất
			TextView apsuat = (TextView) findViewById(R.id.tv_locationCurr_Apsuat);
			apsuat.setText(thongsoHientai.getString("pressure")+" mb");
			//Tầm nhìn
			TextView tamnhin = (TextView) findViewById(R.id.tv_locationCurr_tamNhin);
			tamnhin.setText(thongsoHientai.getString("visibility")+"km");
			//Tốc độ gió
			TextView tocdogio = (TextView) findViewById(R.id.tv_locationCurr_tocDoGio);
			tocdogio.setText(thongsoHientai.getString("windspeedKmph")+"km/h");

		} catch (JSONException e) {
			Log.e("JSONException", "Error: " + e.toString());
		}
	}

}
