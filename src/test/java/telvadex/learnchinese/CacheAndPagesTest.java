/*
 * Robolectric tests for the class list's thumbnail loading and for two screens that show bundled
 * HTML pages. Before each test a stub server is running, the data models are reloaded and the
 * retained cache is cleared. The thumbnail helpers treat a 48-pixel-wide icon as the placeholder
 * still showing, and they both idle the main looper and sleep in real time until the downloaded
 * bitmap replaces it.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CacheAndPagesTest {

	Application app;

	@Before
	public void reset() throws Exception {
		StubServerProcess.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		DataText.releaseResource();
		new DataText(app).getPlistValuesToModels();
		// Without this, a cache filled by an earlier test would supply the thumbnail and hide
		// whether a download or a size limit took effect.
		RetainCache.getOrCreateRetainableCache().mRetainedCache = null;
	}

	/**
	 * Needs row 0 to be laid out and its icon drawable to be a BitmapDrawable, or the call throws.
	 */
	static Bitmap firstIcon(Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		ImageView icon = (ImageView) lv.getChildAt(0).findViewById(R.id.itemlv_icon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap();
	}

	static Bitmap waitForThumbnail(Activity screen) throws InterruptedException {
		// Up to 300 rounds of 50 ms, about 15 s; on timeout it returns the placeholder, so the
		// caller's size check is what fails.
		for (int i = 0; i < 300 && firstIcon(screen).getWidth() == 48; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return firstIcon(screen);
	}

	void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void chineseClassShowsDownloadedThumbnailAndKeepsIt() throws Exception {
		ChineseClass first = Robolectric.buildActivity(ChineseClass.class).setup().get();
		Bitmap thumb = waitForThumbnail(first);
		// The downloaded thumbnail is 64 by 48, so its width differs from the 48-wide placeholder.
		assertEquals(64, thumb.getWidth());
		assertEquals(48, thumb.getHeight());
		assertSame(first.mCache, RetainCache.getOrCreateRetainableCache().mRetainedCache);

		offline();
		// The same bitmap object on a new screen while offline shows it came from the retained
		// cache, not from a second download.
		ChineseClass again = Robolectric.buildActivity(ChineseClass.class).setup().get();
		assertSame(thumb, firstIcon(again));
	}

	@Test
	public void thumbnailsOverTheLimitAreHalvedAndNoneLoadOffline() throws Exception {
		// Both 40s are below the 64 by 48 thumbnail, which comes back halved to 32 by 24.
		RetainCache.getOrCreateRetainableCache().mRetainedCache = new Cache(1 << 20, 40, 40);
		Bitmap thumb = waitForThumbnail(Robolectric.buildActivity(ChineseClass.class).setup().get());
		assertEquals(32, thumb.getWidth());
		assertEquals(24, thumb.getHeight());

		RetainCache.getOrCreateRetainableCache().mRetainedCache = null;
		offline();
		ChineseClass screen = Robolectric.buildActivity(ChineseClass.class).setup().get();
		// A fixed one-second wait, since success here means nothing changes and there is no
		// condition to poll for.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(48, firstIcon(screen).getWidth());
	}

	/**
	 * Checks the toolbar title, that the WebView last loaded the asset's file URL, and that the
	 * asset opens with at least one byte to read.
	 */
	WebView page(Class<? extends Activity> screen, String title, String asset) throws Exception {
		Activity page = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.toolbarchung_text)).getText().toString());
		WebView wv = (WebView) page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/" + asset, shadowOf(wv).getLastLoadedUrl());
		InputStream in = app.getAssets().open(asset);
		assertTrue(in.read(new byte[64]) > 0);
		in.close();
		return wv;
	}

	@Test
	public void bundledPagesOpenByIntentAndLoadTheirHtm() throws Exception {
		WebView wv = page(ThanhNgu942.class, "942 c\u00e2u th\u00e0nh ng\u1eef", "ThanhNguTrungViet.htm");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The WebView does not really load, so the client's page-finished callback is called by
		// hand to close the progress dialog.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		assertFalse(progress.isShowing());

		page(TrungTamTQ.class, "Trung t\u00e2m ti\u1ebfng Trung", "TrungTamTiengTrung.htm");
	}
}
