/*
 * Home screen of the learning app. onCreate loads the shared text data and binds the home images:
 * two open menu dialogs, one starts KTBSActivity and the settings icon opens a settings dialog. It
 * also finds the user's city, from a saved preference or a fresh location fix, and starts a
 * weather download for it. It sets up a banner ad and an interstitial ad. Static fields are shared
 * with the listeners and other screens: flagGetLocation and user_location decide whether ad
 * requests carry the location, and flagQC, re-armed by a timer, limits how often loadQCFull
 * actually shows the interstitial.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.Thongtin;
import app.models.LocationModel;
import app.utils.CheckInternet;
import app.utils.Common;
import app.utils.DecodeIcon;
import app.utils.MyEffect;
import app.widgets.GetJSONWeather;
import app.widgets.MyLocation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

	/**
	 * Only created when no city is saved, so onPause must check it for null before cancelling its
	 * timer.
	 */
	MyLocation myLocation;
	/**
	 * Created in XulyQuangCaoFull and set back to null by releaseQuangCao, which onDestroy uses as
	 * the sign that release already happened.
	 */
	public static Timer taskQC;
	/**
	 * Static so the static loadQCFull can reach it from any listener; XulyQuangCaoFull must have
	 * run first, because loadQCFull calls isLoaded on it without a null check.
	 */
	public static InterstitialAd mInterstitialAd;
	/**
	 * 1 means an interstitial may be shown. loadQCFull clears it after showing one, and the timer
	 * task or releaseQuangCao sets it back to 1.
	 */
	public static int flagQC = 1;

	/**
	 * 1 once a location fix has arrived in this process. Both ad request builders read it to
	 * decide whether to attach user_location, and back-exit and onDestroy reset it to 0.
	 */
	static int flagGetLocation = 0;
	static Location user_location;
	public static LocationModel currentLocation;
	public static String stringJsonWeather = new String();
	/**
	 * The {id} placeholder is replaced once per instance with the encoded city code. Because the
	 * result is written back to this field, a later replace on the same instance finds no
	 * placeholder and leaves the URL unchanged.
	 */
	String urlGetWeather = "http://www.worldweatheronline.com/feed/premium-weather-v2.ashx?key=YOUR_API_KEY&feedkey=YOUR_FEED_KEY&format=json&q={id}&includeLocation=yes&num_of_days=7&fx=yes&extra=isDayTime,utcDateTime";
	String fileDataText = "Result.plist";
	/**
	 * Preferences file "user_location". Key "city" holds the lowercased first word of the detected
	 * city, and "-1" stands for nothing saved yet.
	 */
	SharedPreferences sharePref; 
	public SharedPreferences sharePrefs;
	ViewPager mViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Runs before any location lookup in this instance, so the banner request carries a
		// location only if flagGetLocation is still 1 from an earlier fix.
		MainActivity.HienThiQCBanner(this);

		ImageView ivSetting = (ImageView) findViewById(R.id.setting);
		ivSetting.setImageDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "btn-setting.png", "icon_home"));

		ivSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				showDialogMenuSetting();

			}
		});

		ImageView ttCoban = (ImageView) findViewById(R.id.menu_ttcb);
		ImageView ttNangcao = (ImageView) findViewById(R.id.menu_ttnc);
		ImageView ktbs = (ImageView) findViewById(R.id.menu_ktbs);

		ttCoban.setImageDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "TiengTrungCoBan_ipad@2x.png",
				"icon_home"));

		ttNangcao.setImageDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "TiengTrungNangCao_ipad@2x.png",
				"icon_home"));
		ktbs.setImageDrawable(DecodeIcon.getAssetImage(getApplicationContext(),
				"KienThucBoSung_ipad@2x.png", "icon_home"));

		ttCoban.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				showDialogMenuTTCB();

			}
		});

		ttNangcao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				showDialogMenuTTNC();

			}
		});

		ktbs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				Intent in = new Intent(getApplicationContext(),
						KTBSActivity.class);
				startActivity(in);

			}
		});
		// Parses the bundled data into the models that the content screens read;
		// DataText.releaseResource undoes this when the screen exits or is destroyed.
		DataText data = new DataText(this.getApplicationContext());
		data.getPlistValuesToModels();
		
		// Goi dia diem gan nhat
		sharePref = getSharedPreferences("user_location", MODE_PRIVATE);
		// "-1" is the default returned when the key is absent, so it marks a first run or a
		// cleared preference.
		String codeCity = sharePref.getString("city", "-1");
		// Check neu da lay vi tri roi thi k call ham lay vi tri nua
		if (codeCity.compareTo("-1") == 0) {
			// The callback records the fix in the static fields, so requests built after this
			// point, such as interstitial reloads in requestNewInterstitial, include the location.
			MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
				@Override
				public void gotLocation(Location loc) {

					flagGetLocation = 1;
					user_location = loc;
					currentLocation = new LocationModel();
					currentLocation.setLat(loc.getLatitude());
					currentLocation.setLon(loc.getLongitude());
					currentLocation.setCity(currentLocation.getLocationCity(
							getApplicationContext(), currentLocation.lat,
							currentLocation.lon));
					// StringTokenizer splits on whitespace, so only the first word is kept: a city
					// "Ho Chi Minh" gives the code "ho", and "Hanoi" gives "hanoi".
					StringTokenizer sz = new StringTokenizer(
							currentLocation.city);
					String codeCity = sz.nextToken().toLowerCase();

					// Saving the code means later launches take the else branch below and skip the
					// location lookup entirely.
					Editor editor = sharePref.edit();
					editor.putString("city", codeCity);
					editor.commit();
					// Uri.encode percent-escapes the code before it goes into the query string, so
					// a value containing reserved characters cannot break the query.
					urlGetWeather = urlGetWeather.replace("{id}", Uri.encode(codeCity));
					new GetJSONWeather(urlGetWeather).execute();

				}
			};
			myLocation = new MyLocation();
			// Asynchronous: gotLocation fires later, so the weather request in this branch starts
			// only after a fix arrives.
			myLocation.getLocation(this, locationResult);
		}

		else {
			// A saved city is used directly, so the weather request starts at once without any
			// location permission or lookup.
			urlGetWeather = urlGetWeather.replace("{id}", Uri.encode(codeCity));
			new GetJSONWeather(urlGetWeather).execute();
		}

		// Called last, after the location branch, so a fix delivered later reaches the
		// interstitial only through the reload done in onAdClosed.
		XulyQuangCaoFull();

	}

	/**
	 * Creates the interstitial, loads the first ad and starts the timer that re-arms flagQC. The
	 * ad reloads itself after each close, so the next loadQCFull usually finds one ready.
	 */
	void XulyQuangCaoFull() {
		mInterstitialAd = new InterstitialAd(this);
		String ad_id = getResources().getString(R.string.banner_ad_unit_id);
		mInterstitialAd.setAdUnitId(ad_id);
		// Reloading on close keeps one ad prepared at all times; without it, each ad would be
		// shown at most once per activity instance.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
		taskQC = new Timer();
		TimerTask schedule = new TimerTask() {

			@Override
			public void run() {
				flagQC = 1;

			}
		};
		// First run after 0 ms, then every 300000 ms, which is five minutes. The timer thread only
		// sets flagQC to 1, so at most one interstitial is shown in each five-minute window.
		taskQC.schedule(schedule, 0, 300000);
	}

	/**
	 * Static so other activities can reuse it. The calling activity's layout must contain
	 * R.id.adView, because the result of findViewById is used without a null check.
	 */
	static public void HienThiQCBanner(Activity ctx) {
		AdView mAdView = (AdView) ctx.findViewById(R.id.adView);

		if (CheckInternet
				.isNetworkAvailable(ctx.getApplicationContext()) == true) {
			// Same choice as requestNewInterstitial: the location is attached only after the
			// callback has set flagGetLocation to 1.
			if (flagGetLocation == 0) {
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Start loading the ad.
				mAdView.loadAd(adRequest);
			} else {
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().setLocation(
						user_location).build();

				// Start loading the ad.
				mAdView.loadAd(adRequest);
			}
		} else {
			// Offline, the banner is hidden rather than left as an empty area that would still
			// take up space in the layout.
			mAdView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a location-tagged request when a fix is known and a plain request otherwise, then
	 * starts loading into the shared interstitial.
	 */
	private void requestNewInterstitial() {

		if (flagGetLocation == 1) {
			AdRequest adRequest = new AdRequest.Builder()
					.setLocation(user_location).build();

			mInterstitialAd.loadAd(adRequest);
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();

			mInterstitialAd.loadAd(adRequest);
		}

	}

	/**
	 * Both conditions must hold. For example, a call right after an ad was shown finds flagQC 0
	 * and does nothing until the timer sets it back to 1 up to five minutes later.
	 */
	public static void loadQCFull() {
		if (flagQC == 1 && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// Cleared only when an ad was actually shown, so a call made while no ad is loaded
			// does not use up the window.
			flagQC = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the location helper's timer when the screen leaves the foreground; myLocation is
		// null when a saved city meant no lookup was started.
		if (myLocation != null)
			myLocation.cancelTimer();

	}

	void checkIfCopyTextFile() {
		sharePrefs = getSharedPreferences("copytextfile", MODE_PRIVATE);
		int iscopied = sharePrefs.getInt("copytextfile", -1);
		if (iscopied == -1) {
			copyTextFile();
			Editor editor = sharePrefs.edit();
			editor.putInt("copytextfile", 1);
			editor.commit();
		}

	}

	private void copyTextFile() {

		AssetManager assetManager = getAssets();

		try {
			InputStream in = assetManager.open(fileDataText);
			File outFile = new File(getExternalFilesDir(null), fileDataText);
			OutputStream out = new FileOutputStream(outFile);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (IOException e) {

		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the count
	 * actually read so the last partial chunk is not padded. Closing the streams is left to the
	 * caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Builds a fresh dialog on every tap. Its four entries open info or share screens, or call the
	 * rating and feedback helpers, and none of them triggers the interstitial.
	 */
	void showDialogMenuSetting() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_home_setting);

		// show() comes before the window background and view lookups, so the dialog's window and
		// content views exist when they are configured.
		dialog.show();

		// A transparent window background, so only the asset image set on bg shows as the
		// dialog's frame. This is applied after show().
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View bg = dialog.findViewById(R.id.bg);
		bg.setBackgroundDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "more_eng.png", "icon_home_setting"));

		Button close = (Button) dialog.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// The click targets are the go_ views, while the press effect plays on the matching img_
		// icon, so the icon animates whichever part of the row is tapped.
		final ImageView ivthongtin, ivdanhgia, ivchiase, ivphanhoi;

		ivthongtin = (ImageView) dialog.findViewById(R.id.img_thongtin);
		ivdanhgia = (ImageView) dialog.findViewById(R.id.img_danhgia);
		ivchiase = (ImageView) dialog.findViewById(R.id.img_chiase);
		ivphanhoi = (ImageView) dialog.findViewById(R.id.img_phanhoi);

		View thongtin, danhgia, chiase, phanhoi;

		thongtin = dialog.findViewById(R.id.go_thongtin);
		danhgia = dialog.findViewById(R.id.go_danhgia);
		chiase = dialog.findViewById(R.id.go_chiase);
		phanhoi = dialog.findViewById(R.id.go_phanhoi);

		thongtin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MyEffect.playClickedEffect(ivthongtin);
				Intent in = new Intent(getApplicationContext(),
						InfoActivity.class);
				startActivity(in);
			}
		});

		danhgia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivdanhgia);
				// Passes the activity rather than the application context, as an activity context
				// is what these helpers receive for starting their screens.
				Thongtin.rateapp(MainActivity.this);
			}
		});
		chiase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivchiase);
				Intent in = new Intent(getApplicationContext(),
						ShareActivity.class);
				startActivity(in);
			}
		});
		phanhoi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivphanhoi);
				Thongtin.sendFeedbackEmail(MainActivity.this);
			}
		});

	}

	/**
	 * Builds the supplementary-knowledge dialog with a two-page pager. The pages are fragments
	 * added through the activity's support fragment manager.
	 */
	void showDialogMenuKTBS() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_ktbs);

		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View bg = dialog.findViewById(R.id.bg);
		bg.setBackgroundDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "Form_KienThucBoSung.png",
				"icon_home_menu", "ktbs"));

		Button close = (Button) dialog.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// The pager lives inside the dialog but uses the activity's fragment manager. Its two
		// pages come from KTBSPagerAdapter.
		mViewPager = (ViewPager) dialog.findViewById(R.id.ktbs_pager);
		mViewPager.setId(R.id.ktbs_pager);
		KTBSPagerAdapter pagerAdapter = new KTBSPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);

		mViewPager.setCurrentItem(0);

	}

	/**
	 * Builds the advanced-level dialog. Each of its six entries plays the icon effect, starts its
	 * screen and then calls loadQCFull.
	 */
	void showDialogMenuTTNC() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_ttnc);

		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View bg = dialog.findViewById(R.id.bg);
		bg.setBackgroundDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "Form_TiengTrungNangCao.png",
				"icon_home_menu", "ttnc"));

		Button close = (Button) dialog.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		final ImageView ivthanhngu, ivhoithoai, ivbaihat, ivhocvideo, ivtratudien,ivYeuthich;

		ivthanhngu = (ImageView) dialog.findViewById(R.id.img_thanhngu);
		ivhoithoai = (ImageView) dialog.findViewById(R.id.img_hoithoai);
		ivbaihat = (ImageView) dialog.findViewById(R.id.img_baihat);
		ivhocvideo = (ImageView) dialog.findViewById(R.id.img_hocvideo);
		ivtratudien = (ImageView) dialog.findViewById(R.id.img_tratudien);
		ivYeuthich = (ImageView) dialog.findViewById(R.id.img_yeuthich);
		View thanhngu, hoithoai, baihat, hocvideo, tratudien,yeuthich;

		thanhngu = dialog.findViewById(R.id.go_thanhngu);
		hoithoai = dialog.findViewById(R.id.go_hoithoai);
		baihat = dialog.findViewById(R.id.go_baihat);
		hocvideo = dialog.findViewById(R.id.go_hocvideo);
		tratudien = dialog.findViewById(R.id.go_tratudien);
		yeuthich = dialog.findViewById(R.id.go_yeuthich);

		thanhngu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivthanhngu);
				Intent in = new Intent(MainActivity.this,
						ThanhNguActivity.class);
				startActivity(in);
				// Called after startActivity, so when an ad is due it appears over the newly
				// opened screen.
				MainActivity.loadQCFull();
			}
		});

		hoithoai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivhoithoai);
				Intent in = new Intent(MainActivity.this,
						HoithoaiChude.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		baihat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivbaihat);
				Intent in = new Intent(MainActivity.this,
						BaihatTQ.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		hocvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivhocvideo);
				Intent in = new Intent(getApplicationContext(),
						HocquaVideo.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		tratudien.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivtratudien);
				Intent in = new Intent(getApplicationContext(),ChineseSlang.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		yeuthich.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivYeuthich);
				Intent in = new Intent(getApplicationContext(),YeuthichNangcao.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

	}

	/**
	 * Builds the basic-level dialog with five entries, each following the same sequence as the
	 * advanced dialog: press effect, start the screen, then loadQCFull.
	 */
	void showDialogMenuTTCB() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.menu_ttcb);

		dialog.show();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View bg = dialog.findViewById(R.id.bg);
		bg.setBackgroundDrawable(DecodeIcon.getAssetImage(
				getApplicationContext(), "Form_TiengTrungCoBan.png",
				"icon_home_menu", "ttcb"));

		Button close = (Button) dialog.findViewById(R.id.close);

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		final ImageView ivPhatam, ivChuviet, ivNp, ivYeuthich,ivClass;

		ivPhatam = (ImageView) dialog.findViewById(R.id.img_phatam);
		ivChuviet = (ImageView) dialog.findViewById(R.id.img_chuviet);
		ivNp = (ImageView) dialog.findViewById(R.id.img_nguphap);
		ivYeuthich = (ImageView) dialog.findViewById(R.id.img_yeuthich);
		ivClass=(ImageView) dialog.findViewById(R.id.img_class);
		
		View classTQ,phatam, chuviet, nguphap, yeuthich;
		classTQ=dialog.findViewById(R.id.go_class);
		phatam = dialog.findViewById(R.id.go_phatam);
		chuviet = dialog.findViewById(R.id.go_chuviet);
		nguphap = dialog.findViewById(R.id.go_nguphap);
		yeuthich = dialog.findViewById(R.id.go_yeuthich);
		classTQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivClass);
				Intent in = new Intent(MainActivity.this,
						ChineseClass.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		
		phatam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivPhatam);
				Intent in = new Intent(MainActivity.this,
						PhatAmActivity.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});
		chuviet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivChuviet);
				Intent in = new Intent(MainActivity.this,
						ChuvietActivity.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

		nguphap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivNp);
				Intent in = new Intent(MainActivity.this,
						ChineseGrammar.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

		yeuthich.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(ivYeuthich);
				Intent in = new Intent(MainActivity.this,
						YeuthichTTCB.class);
				startActivity(in);
				MainActivity.loadQCFull();
			}
		});

	}

	/**
	 * Stops the re-arm timer and sets flagQC back to 1. taskQC must not be null here, since cancel
	 * is called on it directly, which is why onDestroy checks it first.
	 */
	void releaseQuangCao() {
		taskQC.cancel();
		taskQC = null;
		flagQC = 1;
	}

	/**
	 * Set by the first back press and cleared 2000 ms later, so only a second press within that
	 * window exits.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			// Finishes the activity first; the cleanup below still runs in this call, and
			// onDestroy later finds taskQC already null and skips releaseQuangCao.
			super.onBackPressed();
			flagGetLocation = 0;
			// May show one last interstitial on exit, if flagQC allows it, before the timer that
			// re-arms it is cancelled.
			MainActivity.loadQCFull();
			releaseQuangCao();
			DataText.releaseResource();
			return;
		}
		// First press: only arms the flag and shows a toast, and the activity stays open.
		this.doubleBackToExitPressedOnce = true;
		String toast = "Press back again to exit";
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
		Handler h = new Handler();
		// Delayed on the main thread's looper, so the reset runs on the same thread that reads the
		// flag in onBackPressed.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static state outlives the instance, so the location flag is reset here too; otherwise
		// the next launch's banner would attach a stale user_location.
		flagGetLocation = 0;
		// Also reached without a confirmed back press (rotation, system finish): the timer that
		// onCreate started must not outlive this instance.
		if (taskQC != null)
			releaseQuangCao();

		// Also called on the back-exit path; running it here covers destruction that happens
		// without that path.
		DataText.releaseResource();
	}

	/**
	 * Supplies exactly two pages to the KTBS pager. Each page is a KTBSFragment told its
	 * position through the "index" argument.
	 */
	class KTBSPagerAdapter extends FragmentPagerAdapter {
		public KTBSPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each call builds a new fragment whose only argument is its position.
			// FragmentPagerAdapter calls getItem only when the manager does not already hold a
			// fragment for that position.
			Fragment fragment = new KTBSFragment();
			Bundle args = new Bundle();
			args.putInt(KTBSFragment.ARG_OBJECT, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the branches in KTBSFragment.onCreateView, which inflates content
			// only for index 0 and 1.
			return 2;
		}

		public class KTBSFragment extends Fragment {

			public static final String ARG_OBJECT = "index";

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

			}

			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {

				View lay2 = null;

				Bundle args = getArguments();

				// Page 0 holds the colours, weather, favourites and arts entries; index 1 is
				// handled below, and any other index leaves lay2 null.
				if (args.getInt(ARG_OBJECT) == 0) {
					lay2 = inflater.inflate(R.layout.ktbs_partial1, null,
							false);
					final ImageView ivSacmau, ivThoitiet, ivYeuthich, ivArts;

					ivSacmau = (ImageView) lay2.findViewById(R.id.img_sacmau);
					ivThoitiet = (ImageView) lay2
							.findViewById(R.id.img_thoitiet);
					ivYeuthich = (ImageView) lay2
							.findViewById(R.id.img_yeuthich);
					ivArts = (ImageView) lay2.findViewById(R.id.img_the_art);

					View sacmau, thoitiet, yeuthich, theArt;

					sacmau = lay2.findViewById(R.id.go_sacmau);
					thoitiet = lay2.findViewById(R.id.go_thoitiet);
					yeuthich = lay2.findViewById(R.id.go_yeuthich);
					theArt = lay2.findViewById(R.id.go_the_art);

					theArt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivArts);
							Intent in = new Intent(getApplicationContext(),
									ListDataTextActivity.class);
							// ListDataTextActivity reads the "activity" extra to pick which
							// dataset to list, so each Common constant selects one topic.
							in.putExtra("activity", Common.KTBS_THE_ART);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					sacmau.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivSacmau);
							Intent in = new Intent(getApplicationContext(),
									SacMauTQ.class);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					thoitiet.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivThoitiet);
							Intent in = new Intent(getApplicationContext(),
									WeatherChung.class);
							// WeatherChung receives the fixed value 1 under the same "activity"
							// key that the list entries use.
							in.putExtra("activity", 1);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					yeuthich.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivYeuthich);
							Intent in = new Intent(getApplicationContext(),
									YeuthichKTBS.class);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});

				} else if (args.getInt(ARG_OBJECT) == 1) {
					// Page 1 holds the food, poems, tongue and world-heritage entries, all opening
					// ListDataTextActivity with a different Common constant.
					lay2 = inflater.inflate(R.layout.ktbs_partial2, null,
							false);
					final ImageView ivFood, ivPoems, ivTongue, ivWorldHeritage;

					ivFood = (ImageView) lay2.findViewById(R.id.img_food);
					ivPoems = (ImageView) lay2.findViewById(R.id.img_poems);
					ivTongue = (ImageView) lay2.findViewById(R.id.img_tongue);
					ivWorldHeritage = (ImageView) lay2
							.findViewById(R.id.img_world_heritage);

					View food, poems, tongue, worldHeritage;

					food = lay2.findViewById(R.id.go_food);
					poems = lay2.findViewById(R.id.go_poems);
					tongue = lay2.findViewById(R.id.go_tongue);
					worldHeritage = lay2
							.findViewById(R.id.go_world_heritage);

					food.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivFood);
							Intent in = new Intent(getApplicationContext(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_FOOD);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					poems.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivPoems);
							Intent in = new Intent(getApplicationContext(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_POEMS);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					tongue.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivTongue);
							Intent in = new Intent(getApplicationContext(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_TONGUE);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
					worldHeritage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MyEffect.playClickedEffect(ivWorldHeritage);
							Intent in = new Intent(getApplicationContext(),
									ListDataTextActivity.class);
							in.putExtra("activity", Common.KTBS_WORLD_HERITAGE);
							startActivity(in);
							MainActivity.loadQCFull();
						}
					});
				}

				// Inflated with a null parent and attachToRoot false, so the pager attaches the
				// returned view itself.
				return lay2;
			}

		}
	}
}
