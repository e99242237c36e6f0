/*
 * Robolectric tests of the weather screens against the local StubServer's weather feed.
 * WeatherChung shows the city saved under "city" in the user_location preferences, and its details
 * button passes the JSON it holds to WeatherChitiet. City picks travel back through ThanhPhoChina
 * and TimkiemThanhpho as activity results. setUp makes AsyncTasks run on the calling thread and
 * clears MainActivity.stringJsonWeather, because a non-empty value there is expected to be shown
 * instead of a fetch. open, next and row come from KtbsTest.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvadex.learnchinese.KtbsTest.next;
import static telvadex.learnchinese.KtbsTest.open;
import static telvadex.learnchinese.KtbsTest.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.models.TPChinaModel;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {

	@Before
	public void setUp() throws Exception {
		StubServerProcess.ensureRunning();
		MainActivity.flagQC = 0;
		MainActivity.stringJsonWeather = "";
		// With this executor each task's background step finishes inside execute. Its result step,
		// posted to the main looper, runs when open idles the looper, so loads are done before the
		// assertions.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	static WeatherChung weather(String savedCity) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user_location", Context.MODE_PRIVATE).edit().putString("city", savedCity).commit();
		return open(WeatherChung.class, new Intent(app, WeatherChung.class).putExtra("activity", 1));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads data.nearest_area[0].areaName[0].value from the JSON sent to the detail screen. The
	 * stub puts the matched place's name there.
	 */
	static String area(Intent toDetail) throws Exception {
		return new JSONObject(toDetail.getStringExtra("data")).getJSONObject("data").getJSONArray("nearest_area")
				.getJSONObject(0).getJSONArray("areaName").getJSONObject(0).getString("value");
	}

	/**
	 * Builds the asset name from weatherCode plus _day or _night from isdaytime (code 296 by day
	 * gives img_thoitiet/296_day_sm.png) and compares its pixels with the shown bitmap. The name
	 * doubles as the failure message.
	 */
	static void assertIcon(View iv, JSONObject cond) throws Exception {
		String name = cond.getString("weatherCode") + (cond.getString("isdaytime").equals("yes") ? "_day" : "_night");
		assertTrue(name, ((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap().sameAs(BitmapFactory
				.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("img_thoitiet/" + name + "_sm.png"))));
	}

	/**
	 * Converts a Fahrenheit field and truncates toward zero, as the screens must: 50 gives 10ºC,
	 * -4 gives -36 / 1.8 = -20ºC, and 33 gives 0.55, shown as 0ºC.
	 */
	static String celsius(JSONObject o, String key) throws Exception {
		return (int) ((o.getInt(key) - 32) / 1.8) + "ºC";
	}

	/**
	 * Hands a finished callee's RESULT_OK result to the caller, then idles so whatever the caller
	 * posts runs before the next check. request must be the Intent the caller started.
	 */
	static void returnTo(Activity caller, Intent request, Activity callee) {
		assertTrue(callee.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(callee).getResultCode());
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Requires the city shown and the progress view GONE before details is clicked. The detail
	 * Intent must carry the city and JSON whose area is the part before any comma: "Xi'an, China"
	 * gives "Xi'an".
	 */
	static Intent details(WeatherChung w, String city) throws Exception {
		assertEquals(city, text(w, R.id.weatherchung_thanhpho));
		assertEquals(View.GONE, w.findViewById(R.id.weatherchung_progress).getVisibility());
		w.findViewById(R.id.weatherchung_btnchitiet).performClick();
		Intent toDetail = next(w, WeatherChitiet.class);
		assertEquals(city, toDetail.getStringExtra("ten_thanhpho"));
		assertEquals(city.split(",")[0], area(toDetail));
		return toDetail;
	}

	@Test
	public void savedCityThenDetailsThenChosenOrSearchedCityReloads() throws Exception {
		// "xi an" still finds Xi'an because the stub ignores case and non-letters. "beijing" must
		// then be shown as "Beijing".
		assertTrue(text(weather("xi an"), R.id.weatherchung_nhietdo).endsWith("ºC"));
		WeatherChung w = weather("beijing");
		assertTrue(text(w, R.id.weatherchung_nhietdo).endsWith("ºC"));
		Intent toDetail = details(w, "Beijing");
		// Shanghai is taken from the city list at row 1, after Beijing. "Xi'an, China" is typed
		// into search, whose result goes back to the city list first. The list's result then goes
		// to the detail screen, and that screen's result goes to WeatherChung, which must then
		// show the new city.
		String[] picks = { "Shanghai", "Xi'an, China" };
		for (String pick : picks) {
			WeatherChitiet detail = open(WeatherChitiet.class, toDetail);
			detail.findViewById(R.id.toolbar_thanhpho_china).performClick();
			Intent toCities = next(detail, ThanhPhoChina.class);
			ThanhPhoChina cities = open(ThanhPhoChina.class, toCities);
			ListView lv = (ListView) cities.findViewById(R.id.thanhpho_china_lv);
			if (pick.equals("Shanghai")) {
				assertEquals("Beijing", ((TextView) row(lv, 0).findViewById(R.id.txt_thanhngu)).getText().toString());
				assertEquals(pick, ((TextView) row(lv, 1).findViewById(R.id.txt_thanhngu)).getText().toString());
				lv.performItemClick(row(lv, 1), 1, 1);
			} else {
				cities.findViewById(R.id.toolbar_thanhpho_china).performClick();
				Intent toSearch = next(cities, TimkiemThanhpho.class);
				TimkiemThanhpho search = open(TimkiemThanhpho.class, toSearch);
				((EditText) search.findViewById(R.id.timkiem_thanhpho_edit)).setText(pick);
				search.findViewById(R.id.timkiem_thanhpho_btn).performClick();
				returnTo(cities, toSearch, search);
			}
			returnTo(detail, toCities, cities);
			assertEquals(pick, ((TPChinaModel) shadowOf(detail).getResultIntent().getSerializableExtra("city")).getName());
			returnTo(w, toDetail, detail);
			toDetail = details(w, pick);
		}
	}

	@Test
	public void prefetchedWeatherIsReusedInCelsiusWithDayOrNightIcon() throws Exception {
		// Each case holds isdaytime, temp_F and the expected text. temp_C is 99, so showing it
		// instead of the value derived from temp_F fails.
		String[][] cases = { { "yes", "50", "10ºC" }, { "no", "-4", "-20ºC" } };
		for (String[] c : cases) {
			MainActivity.stringJsonWeather = "{\"data\":{\"current_condition\":[{\"isdaytime\":\"" + c[0]
					+ "\",\"weatherCode\":\"296\",\"temp_F\":\"" + c[1] + "\",\"temp_C\":\"99\"}]}}";
			WeatherChung w = weather("hanoi");
			assertEquals(c[2], text(w, R.id.weatherchung_nhietdo));
			assertIcon(w.findViewById(R.id.weatherchung_imgweather),
					new JSONObject(MainActivity.stringJsonWeather).getJSONObject("data")
							.getJSONArray("current_condition").getJSONObject(0));
			w.findViewById(R.id.weatherchung_btnchitiet).performClick();
			assertEquals(MainActivity.stringJsonWeather, next(w, WeatherChitiet.class).getStringExtra("data"));
		}
	}

	@Test
	public void detailsFillSevenDayPanelsInOrder() throws Exception {
		Intent toDetail = details(weather("hanoi"), "Hanoi");
		WeatherChitiet detail = open(WeatherChitiet.class, toDetail);
		JSONObject data = new JSONObject(toDetail.getStringExtra("data")).getJSONObject("data");
		JSONObject now = data.getJSONArray("current_condition").getJSONObject(0);
		assertEquals("Hanoi", text(detail, R.id.tv_location_city));
		assertEquals(celsius(now, "temp_F"), text(detail, R.id.tv_CurrdoC));
		assertIcon(detail.findViewById(R.id.iv_CurrWeather), now);
		int[] panels = { R.id.view_ngay1, R.id.view_ngay2, R.id.view_ngay3, R.id.view_ngay4, R.id.view_ngay5,
				R.id.view_ngay6, R.id.view_ngay7 };
		// Hourly indices 2, 4, 6 and 7 feed iv_weatherSang, iv_weatherTrua, iv_weatherChieu and
		// iv_weatherDem in that order. In the stub's feed they are times 600, 1200, 1800 and 2100.
		int[] slots = { 2, 4, 6, 7 };
		int[] icons = { R.id.iv_weatherSang, R.id.iv_weatherTrua, R.id.iv_weatherChieu, R.id.iv_weatherDem };
		int[] temps = { R.id.tv_doC_weatherSang, R.id.tv_doC_weatherTrua, R.id.tv_doC_weatherChieu,
				R.id.tv_doC_weatherDem };
		// Makes sure both icon variants get compared. For Hanoi, sunrise is 330 minutes and sunset
		// 1105, so 600, 1200 and 1800 (360, 720 and 1080 minutes) are day and 2100 (1260) is
		// night.
		boolean day = false, night = false;
		for (int i = 0; i < 7; i++) {
			View p = detail.findViewById(panels[i]);
			JSONObject d = data.getJSONArray("weather").getJSONObject(i);
			assertEquals(d.getString("date"), ((TextView) p.findViewById(R.id.tv_date)).getText().toString());
			assertEquals(celsius(d, "maxtempF"), ((TextView) p.findViewById(R.id.tv_nhietdoCaoNhat)).getText().toString());
			assertEquals(celsius(d, "mintempF"), ((TextView) p.findViewById(R.id.tv_nhietdoThapNhat)).getText().toString());
			JSONArray hourly = d.getJSONArray("hourly");
			for (int s = 0; s < 4; s++) {
				JSONObject h = hourly.getJSONObject(slots[s]);
				assertIcon(p.findViewById(icons[s]), h);
				assertEquals(celsius(h, "tempF"), ((TextView) p.findViewById(temps[s])).getText().toString());
				day |= h.getString("isdaytime").equals("yes");
				night |= h.getString("isdaytime").equals("no");
			}
		}
		assertTrue(day && night);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void unknownCityAndEmptySearchLeaveScreensUsable() throws Exception {
		// The stub answers an unknown city with its error JSON. The name is still shown
		// capitalised, the progress view stays visible, the temperature stays empty, and details
		// starts nothing.
		WeatherChung w = weather("atlantis");
		assertEquals("Atlantis", text(w, R.id.weatherchung_thanhpho));
		assertEquals(View.VISIBLE, w.findViewById(R.id.weatherchung_progress).getVisibility());
		assertEquals("", text(w, R.id.weatherchung_nhietdo));
		w.findViewById(R.id.weatherchung_btnchitiet).performClick();
		assertNull(shadowOf(w).getNextStartedActivity());

		TimkiemThanhpho search = open(TimkiemThanhpho.class, null);
		EditText name = (EditText) search.findViewById(R.id.timkiem_thanhpho_edit);
		// Whitespace alone counts as empty, so search stays open with a toast. "Lost City" is
		// accepted and delivered with request code 1, and WeatherChung shows it although the feed
		// knows no such place.
		name.setText("   ");
		search.findViewById(R.id.timkiem_thanhpho_btn).performClick();
		assertFalse(search.isFinishing());
		assertEquals("Please enter a city name", ShadowToast.getTextOfLatestToast());
		name.setText("Lost City");
		search.findViewById(R.id.timkiem_thanhpho_btn).performClick();
		assertTrue(search.isFinishing());
		shadowOf(w).callOnActivityResult(1, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lost City", text(w, R.id.weatherchung_thanhpho));
		assertEquals(View.VISIBLE, w.findViewById(R.id.weatherchung_progress).getVisibility());
		assertFalse(w.isFinishing());
		// Both a missing data extra and text that isn't JSON leave WeatherChitiet open with the
		// same "No value for data" toast.
		for (String bad : new String[] { null, "not json" }) {
			assertFalse(open(WeatherChitiet.class, new Intent().putExtra("data", bad)).isFinishing());
			assertEquals("No value for data", ShadowToast.getTextOfLatestToast());
		}
	}
}
