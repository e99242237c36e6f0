/*
 * Robolectric tests that walk from the home screen, through the basic-Chinese menu dialog, into
 * each learning screen. They check its list rows, the intents its taps start and the screen's
 * state after recreation. Each test starts a fresh MainActivity with AsyncTasks run on the calling
 * thread, so background loads such as the clip feed finish inside the test. The helpers chain
 * together: open taps the menu and its dialog entry and hands the started intent to start, and
 * list finds a page's ListView by its adapter. text and click read rows or tap them, and click
 * returns the next started intent.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.models.ChuvietModel;
import app.models.RowDataText;
import app.utils.MySQLiteYeuthich;
import app.utils.MySQLiteYeuthichDacBiet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BasicChineseTest {

	MainActivity main;

	@Before
	public void startHome() throws Exception {
		StubServerProcess.ensureRunning();
		// Runnable::run executes each AsyncTask's background work at once on the test thread, so a
		// fetch has finished before the test reads the list.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DataText.releaseResource();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	<T extends Activity> T open(int goId, Class<T> cls) {
		// The home button shows a dialog, and tapping goId in the latest dialog makes MainActivity
		// start the screen. That intent is then built into a real activity.
		main.findViewById(R.id.menu_ttcb).performClick();
		ShadowDialog.getLatestDialog().findViewById(goId).performClick();
		return start(cls, shadowOf(main).getNextStartedActivity());
	}

	static <T extends Activity> T start(Class<T> cls, Intent in) {
		// Fails early if the tap started a different screen than expected.
		assertEquals(cls.getName(), in.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, in).setup().get();
		// Idling the main looper runs posted work, such as list layout and image callbacks, before
		// the caller reads views.
		idle();
		return a;
	}

	// A rotation or a process restore rebuilds the screen with the pages it saved.
	static <T extends Activity> T restored(Class<T> cls) {
		// recreate destroys the activity and builds it again from its saved state, as a rotation
		// does. No intent is given, so the screen is checked without any extras.
		T a = Robolectric.buildActivity(cls).setup().recreate().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the ListView that uses the given adapter. Pager pages that inflate
	 * the same layout share the id lv1, so an id lookup could return the wrong page.
	 */
	static ListView list(View v, Adapter a) {
		if (v instanceof ListView && ((ListView) v).getAdapter() == a)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView lv = list(((ViewGroup) v).getChildAt(i), a);
			if (lv != null)
				return lv;
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * pos is a child index among the visible rows, so it equals the adapter position only while
	 * the list is scrolled to the top. The idle comes first so the rows are laid out.
	 */
	static String text(ListView lv, int pos, int id) {
		idle();
		return text(lv.getChildAt(pos), id);
	}

	static Intent click(ListView lv, int pos) {
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Read from the application shadow so a start made through a fragment or another activity
		// is still caught.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertLesson(Intent in, String name, int datatype, int index) {
		assertEquals(DetailsWebview.class.getName(), in.getComponent().getClassName());
		assertEquals(name, ((RowDataText) in.getSerializableExtra("data")).getkName());
		assertEquals(1, in.getIntExtra("type", 0));
		assertEquals(datatype, in.getIntExtra("datatype", 0));
		// -1 as the default makes a missing index extra fail, even for an expected index of 0.
		assertEquals(index, in.getIntExtra("index", -1));
	}

	@Test
	public void chineseClassesShowThumbnailsAndOpenDetails() {
		ChineseClass a = open(R.id.go_class, ChineseClass.class);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		assertEquals(2, lv.getCount());
		assertEquals("Class 2: Numbers 1 to 5", text(lv, 1, R.id.itemlv_text));
		ImageView icon = (ImageView) lv.getChildAt(1).findViewById(R.id.itemlv_icon);
		assertEquals(64, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertLesson(click(lv, 1), "Class 2: Numbers 1 to 5", 2297, 1);
	}

	@Test
	public void pronunciationLessonsAndVideos() {
		PhatAmActivity a = open(R.id.go_phatam, PhatAmActivity.class);
		ListView lessons = list(a.mViewPager, a.adapterKTCB);
		assertEquals("The Four Tones", text(lessons, 1, R.id.itemlv_text));
		assertLesson(click(lessons, 1), "The Four Tones", 2255, 1);
		// Tapping the second header moves the pager to page 1 through activeTab2, and idle lets
		// the page view be made.
		a.findViewById(R.id.header_tab2).performClick();
		idle();
		assertEquals(1, a.mViewPager.getCurrentItem());
		ListView videos = list(a.mViewPager, a.adapterVideo);
		assertEquals(3, videos.getCount());
		assertEquals("韵母 Finals", text(videos, 1, R.id.item_video_text));
		assertEquals("0:06", text(videos, 1, R.id.item_video_timer_txt));
		// Its thumbnail arrived while Basic knowledge was shown.
		ImageView thumb = (ImageView) videos.getChildAt(1).findViewById(R.id.item_video_thumb);
		assertNotEquals(R.drawable.ic_launcher, shadowOf(thumb.getDrawable()).getCreatedFromResId());
		YoutubeVideo yt = start(YoutubeVideo.class, click(videos, 1));
		assertEquals("The finals of pinyin.", text(yt.getWindow().getDecorView(), R.id.youtube_video_description));
		yt.findViewById(R.id.youtube_video_play).performClick();
		assertEquals("http://www.youtube.com/watch?v=phatam00002",
				shadowOf(yt).getNextStartedActivity().getDataString());
		// After recreation the lessons page is rebuilt from saved fragment state and still finds
		// its adapter on the new activity.
		PhatAmActivity b = restored(PhatAmActivity.class);
		assertEquals("The Four Tones", text(list(b.mViewPager, b.adapterKTCB), 1, R.id.itemlv_text));
	}

	@Test
	public void characterArticlesAndSortedLettersWithIndex() {
		ChuvietActivity a = open(R.id.go_chuviet, ChuvietActivity.class);
		ListView articles = (ListView) a.findViewById(R.id.lv1);
		assertEquals("Stroke Order Rules", text(articles, 1, R.id.itemlv_text));
		assertLesson(click(articles, 1), "Stroke Order Rules", 2258, 1);
		a.findViewById(R.id.header_tab2).performClick();
		idle();
		ListView letters = a.lv2;
		assertEquals(18, letters.getCount());
		assertEquals("ai", text(letters, 1, R.id.phatam));
		assertEquals("把", text(letters, 4, R.id.cachviet));
		assertEquals("好", text(letters, 5, R.id.cachviet));
		SectionIndexer index = (SectionIndexer) letters.getAdapter();
		assertEquals(5, index.getPositionForSection(8));
		assertEquals(2, index.getPositionForSection(3));
		Intent in = click(letters, 5);
		assertEquals("好", ((ChuvietModel) in.getSerializableExtra("data")).getCachviet());
		DetailsChuviet d = start(DetailsChuviet.class, in);
		assertEquals("Chinese Character", text(d.getWindow().getDecorView(), R.id.toolbar_text));
		assertEquals(View.GONE, d.findViewById(R.id.toolbar_addyeuthich).getVisibility());
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Meaning: good"));
		ListView restoredArticles = (ListView) restored(ChuvietActivity.class).findViewById(R.id.lv1);
		assertEquals("Stroke Order Rules", text(restoredArticles, 1, R.id.itemlv_text));
	}

	@Test
	public void grammarTabsOpenTheirLessons() {
		ChineseGrammar a = open(R.id.go_nguphap, ChineseGrammar.class);
		assertEquals("The Verb 是 (shì)", text(list(a.mViewPager, a.adapter1), 0, R.id.itemlv_text));
		a.findViewById(R.id.header_tab3).performClick();
		idle();
		assertEquals(2, a.mViewPager.getCurrentItem());
		ListView advanced = list(a.mViewPager, a.adapter3);
		assertEquals("The Passive with 被 (bèi)", text(advanced, 1, R.id.itemlv_text));
		assertLesson(click(advanced, 1), "The Passive with 被 (bèi)", 2270, 1);
		a.findViewById(R.id.header_tab2).performClick();
		idle();
		assertLesson(click(list(a.mViewPager, a.adapter2), 0), "The Particle 了 (le)", 2267, 0);
		ChineseGrammar b = restored(ChineseGrammar.class);
		assertEquals("The Verb 是 (shì)", text(list(b.mViewPager, b.adapter1), 0, R.id.itemlv_text));
	}

	@Test
	public void favouritesOpenRemoveOneAndDeleteAll() {
		// Three favourites: one in the special store and two class lessons in the general one. The
		// list shows the special-store row first, as the assertions on position 0 check.
		MySQLiteYeuthichDacBiet.insertYeuthich(main, 1, 2258, 1, "Stroke Order Rules");
		MySQLiteYeuthich.insertYeuthich(main, 1, DataText.classModels.get(0));
		MySQLiteYeuthich.insertYeuthich(main, 1, DataText.classModels.get(1));
		YeuthichTTCB a = open(R.id.go_yeuthich, YeuthichTTCB.class);
		ListView lv = (ListView) a.findViewById(R.id.yeuthich_ttcb_lv);
		assertEquals(3, lv.getCount());
		assertEquals("Stroke Order Rules", text(lv, 0, R.id.itemlv_text));
		assertLesson(click(lv, 0), "Stroke Order Rules", 2258, 1);
		// Deleting row 1 removes Class 1, so Class 2 moves up to row 1 and the count drops from 3
		// to 2.
		lv.getChildAt(1).findViewById(R.id.itemlv_delete).performClick();
		assertEquals(2, lv.getCount());
		assertEquals("Class 2: Numbers 1 to 5", text(lv, 1, R.id.itemlv_text));
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(a, "Class 1: Greetings"));
		// Confirming delete-all with the dialog's positive button must empty the list, hide the
		// button and leave neither store with a type-1 row.
		a.findViewById(R.id.yeuthich_deleteall).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, lv.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.yeuthich_deleteall).getVisibility());
		assertEquals(0, MySQLiteYeuthich.queryYeuThich(a, 1).size() + MySQLiteYeuthichDacBiet.queryYeuThich(a, 1).size());
	}
}
